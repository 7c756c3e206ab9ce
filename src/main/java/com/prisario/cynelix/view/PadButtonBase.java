/*
 * Base for square pad buttons, providing an index, reference-counted press state and an animated
 * click highlight. A single ValueAnimator drives the highlight's alpha. dispatchSetPressed fades
 * it in on press and out on release, and runClickAnimation flashes it once. onAnimationUpdate
 * stores each alpha value and invalidates, and subclasses call drawClickEffect from onDraw using
 * the bounds set in onSizeChanged.
 */
package com.prisario.cynelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.prisario.music.view.square.SquareImageView;

import res.DrawableLoader;

public abstract class PadButtonBase extends SquareImageView implements ValueAnimator.AnimatorUpdateListener {
    public Drawable clickDrawable;
    public final Rect bounds = new Rect();
    public int index;
    /**
     * One animator serves all effects, so starting a new effect cancels the one in progress.
     */
    public final ValueAnimator clickAnimator = new ValueAnimator();
    public int clickAlpha;
    public int pressCount;

    public PadButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every start below sets its own duration, so this value only applies before the first
        // press.
        PadButtonBase.this.clickAnimator.setDuration(200L);
        PadButtonBase.this.clickAnimator.addUpdateListener(this);
        this.setClickable(true);
    }

    public final void drawClickEffect(Canvas canvas) {
        // Checking isPressed keeps the highlight visible at its final alpha of 255 after the
        // fade-in has ended while the button is still held.
        if (this.clickDrawable != null && (this.clickAnimator.isRunning() || this.isPressed())) {
            this.clickDrawable.setBounds(this.bounds);
            this.clickDrawable.setAlpha(this.clickAlpha);
            this.clickDrawable.draw(canvas);
        }
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        // View.setPressed calls this only when the pressed state actually changes, which here
        // means when pressCount crosses zero.
        super.dispatchSetPressed(pressed);
        if (this.clickDrawable != null) {
            if (this.clickAnimator.isRunning()) {
                // After a cancel, clickAlpha keeps its current value, but the new run restarts
                // from 0 or 255.
                this.clickAnimator.cancel();
            }

            if (pressed) {
                this.clickAnimator.setIntValues(new int[]{0, 255});
                this.clickAnimator.setDuration(200L);
            } else {
                // The release fades out over 800 ms, four times as long as the 200 ms fade-in.
                this.clickAnimator.setIntValues(new int[]{255, 0});
                this.clickAnimator.setDuration(800L);
            }

            this.clickAnimator.start();
            this.invalidate();
        }

    }

    public final void runClickAnimation() {
        if (this.clickDrawable != null) {
            if (this.clickAnimator.isRunning()) {
                this.clickAnimator.cancel();
            }

            // With three keyframes, the alpha peaks at 255 halfway through the 500 ms and returns
            // to 0.
            this.clickAnimator.setIntValues(new int[]{0, 255, 0});
            this.clickAnimator.setDuration(500L);
            this.clickAnimator.start();
            this.invalidate();
        }

    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is an Integer because every start uses setIntValues.
        this.clickAlpha = (Integer) animation.getAnimatedValue();
        if (this.clickDrawable != null) {
            this.invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The highlight and checked drawables cover the whole view.
        this.bounds.set(0, 0, w, h);
    }

    public void setClickDrawable(Drawable drawable) {
        this.clickDrawable = drawable;
        // Alpha is reset so that a new drawable does not show until the next animation.
        this.clickAlpha = 0;
        if (drawable != null) {
            drawable.setAlpha(0);
        }

    }

    public void setClickDrawableResource(int resId) {
        this.setClickDrawable(DrawableLoader.getDrawable(this.getContext(), resId));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // counts overlapping presses; the pressed state only changes when the count crosses zero
    @Override
    public void setPressed(boolean pressed) {
        // For example, two overlapping presses raise the count to 2. The first release leaves it
        // at 1, so the button stays pressed; the second release brings it to 0 and calls
        // super.setPressed(false). Releases at zero are ignored.
        boolean old = this.pressCount > 0;
        if (pressed) {
            ++this.pressCount;
        } else if (this.pressCount > 0) {
            --this.pressCount;
        }

        pressed = this.pressCount > 0;
        if (old != pressed) {
            super.setPressed(pressed);
        }

    }
}
