/*
 * Turns touches on a view into press and release calls on a PressCallback, and shows the view as
 * pressed in between.
 */
package cue;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public final class HoldTouchListener implements View.OnTouchListener {
    public final PressCallback callback;
    public boolean held;

    public HoldTouchListener(PressCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // Release is reported only if the callback accepted the press by returning true.
                held = callback.onPressChanged(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (held) {
                    callback.onPressChanged(false);
                }
                break;
        }
        // Every event is consumed, so the view gets no click handling of its own.
        return true;
    }
}
