/*
 * Spins the image it shows as a progress indicator for as long as it is attached to a window.
 * Duration, interpolator and repeat mode are read only when the animation is built in
 * onAttachedToWindow, so changing them afterwards takes effect on the next attach. Detaching
 * clears the animation before super runs.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its progress drawable turning round its centre while the view is attached.
 */
public class CommenProgressView extends AppCompatImageView {
    /**
     * Milliseconds per full turn; 800 gives one turn every 0.8 seconds.
     */
    public long animationDuration = 800;
    /**
     * Null keeps RotateAnimation's default interpolator.
     */
    public Interpolator animationInterpolator;
    public int animationRepeatMode = Animation.RESTART;

    public CommenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.animationInterpolator = interpolator;
    }

    public void setAnimationRepeatMode(int repeatMode) {
        this.animationRepeatMode = repeatMode;
    }

    public void setProgressDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pivot is at 0.5 of the view's own width and height, which is its centre, and each
        // cycle goes from 0 to 360 degrees.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(animationDuration);
        // Repeats without end until clearAnimation runs on detach.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(animationRepeatMode);
        if (animationInterpolator != null) {
            rotation.setInterpolator(animationInterpolator);
        }
        startAnimation(rotation);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
