/*
 * Pulses the alpha of an image, its background and an optional overlay drawable while a shine flag
 * is set. setShine and the window attach and detach callbacks all go through updateAnimator.
 * updateAnimator runs a repeating animator only while the view is both shining and attached, and
 * drops it otherwise. Each animator frame stores a new alpha and invalidates, and onDraw applies
 * that alpha to the layers the XML flags select, leaving the others fully opaque.
 */
package com.prisario.cynelix.view;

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

    public boolean shining = false;
    public boolean shineImage;
    public boolean shineBackground;
    public boolean overlayOnShineOnly;
    public Drawable overlayDrawable;

    public boolean attached;
    public ValueAnimator shineAnimator;
    /**
     * Current pulse alpha, between 127 and 255; it is only applied while shining.
     */
    public int alpha = 255;

    public ShineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ShineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsProgress);
        // Styleable indices: 3 is the overlay drawable, 2 and 1 enable shining for the image and
        // the background, and 0 limits the overlay to the shining state. Each boolean defaults to
        // its current field value, which is false.
        int overlayDrawableId = typedArray.getResourceId(3, 0);
        if (overlayDrawableId != 0) {
            this.overlayDrawable = DrawableLoader.getDrawable(context, overlayDrawableId);
        }
        shineImage = typedArray.getBoolean(2, shineImage);
        shineBackground = typedArray.getBoolean(1, shineBackground);
        overlayOnShineOnly = typedArray.getBoolean(0, overlayOnShineOnly);
        typedArray.recycle();
    }

    public void setShine(boolean shine) {
        // Repeating the current value returns early, so the animator is not rebuilt.
        if (shining == shine) {
            return;
        }
        shining = shine;
        updateAnimator();
        invalidate();
    }

    public final void updateAnimator() {
        if (shining && attached) {
            // The null check keeps a single animator per shine period; the reference is cleared
            // only in the else branch.
            if (shineAnimator == null) {
                // The alpha factor goes from 0.5 to 1 and back over 2 seconds, repeating until
                // cancelled.
                shineAnimator = ValueAnimator.ofFloat(0.5f, 1, 0.5f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(2000);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shineAnimator.start();
            }
        } else {
            if (shineAnimator != null) {
                // The listener is removed and the reference cleared, so the next shine start
                // builds a fresh animator.
                shineAnimator.removeUpdateListener(this);
                shineAnimator.cancel();
                shineAnimator = null;
            }
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Example: an animated value of 0.5 gives (int) 127.5 = 127, and a value of 1 gives 255.
        alpha = (int) (255f * (Float) animator.getAnimatedValue());
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        updateAnimator();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        updateAnimator();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlayDrawable != null) {
            overlayDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The overlay is drawn first, so the image drawn by super.onDraw lies on top of it; with
        // overlayOnShineOnly set, the overlay is hidden unless the view is shining.
        if (shining || !overlayOnShineOnly) {
            if (overlayDrawable != null) {
                overlayDrawable.setAlpha(shining ? alpha : 255);
                overlayDrawable.draw(canvas);
            }
        }
        Drawable backgrounds = getBackground();
        if (backgrounds != null) {
            // View draws the background before onDraw, so this alpha shows from the next frame;
            // the animator's constant invalidation keeps it in step.
            backgrounds.setAlpha(shining && shineBackground ? alpha : 255);
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(shining && shineImage ? alpha : 255);
        }
        super.onDraw(canvas);
    }
}
