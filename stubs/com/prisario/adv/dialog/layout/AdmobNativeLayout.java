/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layout of a native ad in the exit dialog; it stays empty. */
public class AdmobNativeLayout extends FrameLayout {
    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
