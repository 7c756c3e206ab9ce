/*
 * A CoordinatorLayout whose own touch handling can be switched off by one public flag. While the
 * flag is true, both the intercept and touch callbacks return false without reaching the
 * superclass, so the layout neither takes gestures from its children nor consumes events itself.
 */
package com.lb.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class InterceptTouchCoordinatorLayout extends CoordinatorLayout {

    /**
     * Read on every touch event, so a change takes effect from the next event; it can be set
     * directly or through setInterceptTouchEvent.
     */
    public boolean interceptTouchEvent = false;
    public InterceptTouchCoordinatorLayout(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (interceptTouchEvent) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
