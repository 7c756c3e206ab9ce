/*
 * A ViewPager whose touch paging can be turned off: with scrollable false it neither intercepts
 * nor handles touch events, so swipes do not change pages.
 */
package com.prisario.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager
 */

public class CustomViewPager extends ViewPager {
    /**
     * Set true in the constructor and read on each touch event, so a change takes effect on the
     * next event.
     */
    public boolean scrollable;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollable = true;
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event means the pager receives no further events of that
        // gesture.
        return scrollable && super.onTouchEvent(event);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
