/*
 * Adds a pulsing glow behind the thumb of a seek bar, shown only while progress is zero and
 * shining is on. A looping animator sweeps the glow's alpha from 0.1 to 1 and back every 2 seconds
 * and redraws on each frame. updateAnimation starts or stops it when shining changes, on attach
 * and detach, and when a touch ends. setAnimatorDrawableColor tints the glow.
 */
package com.prisario.mix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import dj.music.mix.audio.effect.mixer.R;

import res.DrawableLoader;

import app.util3.DensityUtil;

public class VolumeSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {

    public final int drawableInsetX;
    public final int drawableInsetY;
    public final Drawable shineDrawable;

    public ValueAnimator shineAnimator;

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shineDrawable = DrawableLoader.loadDrawable(context, R.drawable.volume_shine);
        drawableInsetX = DensityUtil.dpToPx(context, 8);
        drawableInsetY = DensityUtil.dpToPx(context, 8);
    }

    public void setAnimatorDrawableColor(int color) {
        if (shineDrawable != null) {
            // SRC_ATOP recolors only the glow's opaque pixels, so its shape and soft edges stay
            // the same.
            shineDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    public boolean attached;
    public boolean shining = false;
    public int shineAlpha = 255;

    public final void updateAnimation() {
        // All four conditions must hold; for example, once a drag leaves progress above zero, the
        // next touch release stops the animator.
        if (getProgress() == 0 && shining && attached && shineDrawable != null) {
            if (shineAnimator == null) {
                // The factor range 0.1 to 1 maps to alpha 25 to 255.
                shineAnimator = ValueAnimator.ofFloat(0.1f, 1f, 0.1f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(2000);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shineAnimator.start();
            }
        } else if (shineAnimator != null) {
            shineAnimator.removeUpdateListener(this);
            shineAnimator.cancel();
            shineAnimator = null;
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) ((Float) animation.getAnimatedValue() * 255);
        shineAlpha = alpha;
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    public final void drawThumb(Canvas canvas) {
        int progress = getProgress();
        // The glow is drawn before the thumb, so the thumb stays on top. The progress check also
        // hides the glow during a drag, before updateAnimation runs on release.
        if (shineDrawable != null && progress == 0 && shining) {
            shineDrawable.setAlpha(shineAlpha);
            shineDrawable.draw(canvas);
        }
        super.drawThumb(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        // The progress is rechecked only when a touch ends or is cancelled, so the animator is not
        // started or stopped on every move event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            updateAnimation();
        }

        return b;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shineDrawable != null) {
            Rect bounds = new Rect(0, 0, w, h);
            // The negative inset grows the glow beyond the view by drawableInsetX and
            // drawableInsetY pixels on each side; a 100×40 view with an inset of 8 gets bounds
            // from (-8,-8) to (108,48).
            bounds.inset(-drawableInsetX, -drawableInsetY);
            shineDrawable.setBounds(bounds);
        }
    }

    public void setShine(boolean shining) {
        if (this.shining != shining) {
            // The animator is updated before invalidating, so the next draw already sees the new
            // shine state.
            this.shining = shining;
            updateAnimation();
            invalidate();
        }
    }
}
