package com.lb.library.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.lb.library.configuration.ConfigurationFrameLayout;

/**
 * The common dialog's panel: a frame that tells its listener when the configuration changes.
 */
public class CommonContainerLayout extends ConfigurationFrameLayout {
    public CommonContainerLayout(Context context) {
        super(context);
    }

    public CommonContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
