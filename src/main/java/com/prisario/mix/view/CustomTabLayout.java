/*
 * A TabLayout whose tab selection can be switched off: while clickable is false, selectTab drops
 * every request, so the selected tab stays as it is.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    public boolean clickable = true;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both taps and calls through selectTab pass here, so the flag blocks each way of changing
     * tabs.
     */
    @Override
    public final void selectTab(TabLayout.Tab tab, boolean updateIndicator) {
        if (clickable) {
            super.selectTab(tab, updateIndicator);
        }
    }

    public void setTabClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
