/*
 * Lets an image view pulse. While shining and attached, a looping animator sweeps an alpha value
 * from 0.3 to 1 and back every 2 seconds, and each frame redraws with that alpha. The alpha is
 * applied to an extra shine drawable and, when their flags are set, to the background and the
 * image. updateAnimation creates or tears down the animator and is called whenever shining or
 * attachment changes.
 */
package com.prisario.mix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.ResourceIds;

import res.DrawableLoader;

public class ShineImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

    public Drawable shineDrawable;

    public ValueAnimator shineAnimator;

    public ShineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public boolean attached;
    public boolean shining = false;
    public int shineAlpha = 255;
    public boolean shineImage;
    public boolean shineBackground;
    public boolean idleDrawableHidden;

    public final void updateAnimation() {
        if (shining && attached) {
            if (shineAnimator == null) {
                // The factor range 0.3 to 1 maps to alpha 76 to 255, so a shining view never fully
                // vanishes.
                shineAnimator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(2000);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shineAnimator.start();
            }
        } else if (shineAnimator != null) {
            // Once the animator is nulled, the next start builds a fresh one, so a view that is
            // attached again after detach resumes pulsing.
            shineAnimator.removeUpdateListener(this);
            shineAnimator.cancel();
            shineAnimator = null;
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.ShineImageView);
        // Resource id 0 means no shine drawable; onDraw and onSizeChanged both check for null.
        int drawableId = array.getResourceId(3, 0);
        if (drawableId != 0)
            shineDrawable = DrawableLoader.loadDrawable(context, drawableId);
        shineImage = array.getBoolean(2, shineImage);
        shineBackground = array.getBoolean(1, shineBackground);
        idleDrawableHidden = array.getBoolean(0, idleDrawableHidden);
        array.recycle();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // For example, an animated value of 0.5 gives (int)(127.5), which is 127.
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
    public final void onDraw(Canvas canvas) {
        // The shine drawable is drawn beneath the image. With idleDrawableHidden it appears only
        // while shining; otherwise it is also shown at full opacity when idle.
        if (shining || !idleDrawableHidden) {
            if (shineDrawable != null) {
                shineDrawable.setAlpha(shining ? shineAlpha : 255);
                shineDrawable.draw(canvas);
            }
        }
        Drawable background = getBackground();
        if (background != null) {
            // Alpha is reset to 255 whenever shining stops, so the last pulse value does not
            // linger on the background.
            background.setAlpha(shining && shineBackground ? shineAlpha : 255);
        }
        Drawable image = getDrawable();
        if (image != null) {
            image.setAlpha(shining && shineImage ? shineAlpha : 255);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shineDrawable != null) {
            // The shine drawable has no bounds of its own, so it is stretched to the full view
            // each time the size changes.
            shineDrawable.setBounds(0, 0, w, h);
        }
    }

    public void setShine(boolean shining) {
        // The equality check keeps a repeated call from restarting or tearing down the animator
        // needlessly.
        if (this.shining != shining) {
            this.shining = shining;
            updateAnimation();
            invalidate();
        }
    }
}
