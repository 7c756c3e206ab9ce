/*
 * Image view that passes every touch event dispatched to it to an extra listener before normal
 * handling. The listener's return value is ignored, so it can watch touches but not consume them,
 * and it runs alongside any listener set with setOnTouchListener.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView2 extends AppCompatImageView {

    public OnTouchListener touchListener;

    public ImageView2(Context context, AttributeSet attributeSet) {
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
