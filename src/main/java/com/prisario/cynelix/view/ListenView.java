/*
 * Makes an image view blink by toggling its selected state every 500 ms, but only while shining is
 * on and the view is attached. The view posts itself as its own Runnable. Attach, detach and
 * setShine all go through scheduleBlink, which removes any pending post before possibly posting
 * again.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ListenView extends AppCompatImageView implements Runnable {
    public boolean attached;
    public boolean shining = false;
    public boolean blinkState;

    public ListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void scheduleBlink() {
        // Removing pending posts first prevents repeated calls from starting several blink loops
        // that would run at once.
        this.removeCallbacks(this);
        if (this.shining && this.attached) {
            this.post(this);
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        this.scheduleBlink();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.scheduleBlink();
    }

    @Override
    public final void run() {
        // blinkState is applied and then flipped, so the first tick sets selected to false. When
        // blinking stops, the selected state stays at whatever the last tick set.
        this.setSelected(this.blinkState);
        this.blinkState = !this.blinkState;
        // The loop ends on its own once the view is detached or shining is turned off.
        if (this.attached && this.shining) {
            this.postDelayed(this, 500L);
        }

    }

    public void setShine(boolean value) {
        if (this.shining != value) {
            this.shining = value;
            this.scheduleBlink();
        }

    }
}
