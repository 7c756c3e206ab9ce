/*
 * Linear layout that reports every touch event dispatched to it to an extra listener before
 * passing it on. The listener's result is ignored, so it sees touches even when a child goes on to
 * handle them.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayout2 extends LinearLayout {

    public OnTouchListener touchListener;

    public LinearLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (touchListener != null) {
            touchListener.onTouch(this, motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setOnTouchListener2(OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }
}
