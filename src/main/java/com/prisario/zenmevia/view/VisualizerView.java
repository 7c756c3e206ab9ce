/*
 * A vertical BeatProgressView used as an animated level bar. Each animator update sets progress to
 * the animated value times gainFactor, easing over 100 ms. Mute changes only the colour used at
 * draw time, while savedColor keeps the real colour for unmuting.
 */
package com.prisario.zenmevia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

public class VisualizerView extends BeatProgressView implements ValueAnimator.AnimatorUpdateListener {
    public int savedColor;
    public float currentValue;
    public float gainFactor = 1f;
    public boolean mute;
    public final ValueAnimator animator;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = true;
        savedColor = progressColor;
        animator = new ValueAnimator();
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        currentValue = (float) animation.getAnimatedValue();
        // Example: an animated value of 0.5 with gain 1.6 sets progress to 0.8.
        setProgress(currentValue * gainFactor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The colour is chosen on each draw, which is why setMute only needs an invalidate.
        progressColor = mute ? 0x60ffffff : savedColor;
        super.onDraw(canvas);
    }

    public void setGainFactor(float gainFactor) {
        this.gainFactor = gainFactor;
        invalidate();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        invalidate();
    }

    public void setPlaying(boolean playing) {
        ValueAnimator animator = this.animator;
        // Cancels any easing in progress so the progress stays at zero; playing only clears the
        // stored value as well.
        if (animator.isRunning()) {
            animator.cancel();
        }
        if (playing) {
            currentValue = 0f;
        }
        setProgress(0);
    }

    @Override
    public void setProgressColor(int progressColor) {
        // Keeps savedColor in step, so leaving mute restores the newly set colour.
        savedColor = progressColor;
        super.setProgressColor(progressColor);
    }
}
