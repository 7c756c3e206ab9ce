/*
 * A pad-style lesson beat item that drives an eight-beat BeatView and pulses its title while
 * waiting. setStateWaiting switches the beat view to wait mode, shows a wait text, starts the
 * pulse, and posts this object as a Runnable. That runnable fires after three quarters of the
 * duration, and run then stops the pulse and shows a tap prompt. The done and idle setters first
 * remove the pending runnable, so it cannot overwrite a newer state.
 */
package com.prisario.zenmevia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import app.lesson.LessonTitleAnimatorListener;

import dj.music.mix.audio.effect.mixer.R;

public class LessonBeatPadItem extends LessonBeatItem implements ValueAnimator.AnimatorUpdateListener, Runnable {

    public BeatView beatView;

    public ValueAnimator shineAnimator;
    public boolean shining = false;

    public LessonBeatPadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated value becomes the title alpha directly, fading it 0 to 1 to 0 once a
        // second.
        setTitleAlpha((Float) animation.getAnimatedValue());
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        beatView = findViewById(R.id.beat_view);
        beatView.setBeatCount(8);
    }

    @Override
    public final void run() {
        // Runs from the delayed post in setStateWaiting.
        setShine(false);
        setTitleText(getResources().getString(R.string.tap));
    }

    @Override
    public void setChannelColor(int channelColor) {
        super.setChannelColor(channelColor);
        beatView.setDefaultColor(mediumColor);
        beatView.setWorkColor(0xFF000000);
        beatView.setActiveColor(0xFFffffff);
        beatView.setIndicatorColor(0xFF000000);
        beatView.setWaitMode(false);
        beatView.setWaitBackgroundColor(0xFF000000);
        beatView.setWaitColor(channelColor);
        beatView.setTabColor(0xFFffffff);
    }

    public void setShine(boolean shining) {
        // Acts only on a change. The animator is created only if none exists and is cancelled and
        // dropped when shining stops.
        if (this.shining != shining) {
            this.shining = shining;
            if (shining) {
                if (shineAnimator == null) {
                    shineAnimator = ValueAnimator.ofFloat(0, 1, 0);
                    shineAnimator.addUpdateListener(this);
                    shineAnimator.setDuration(1000);
                    shineAnimator.setInterpolator(new LinearInterpolator());
                    shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    shineAnimator.addListener(new LessonTitleAnimatorListener(this));
                    shineAnimator.start();
                }
            } else if (shineAnimator != null) {
                shineAnimator.removeUpdateListener(this);
                shineAnimator.cancel();
                shineAnimator = null;
            }
            invalidate();
        }
    }

    @Override
    public final void setStateDone() {
        // Removes the pending runnable before the base class calls refreshState.
        removeCallbacks(this);
        super.setStateDone();
        beatView.setWaitMode(false);
        beatView.setPlayState(true);
        setShine(false);
    }

    @Override
    public final void setStateIdle() {
        removeCallbacks(this);
        super.setStateIdle();
        beatView.setWaitMode(false);
        beatView.setPlayState(false);
        setShine(false);
    }

    @Override
    public final void setStateWaiting(int duration) {
        // Clears any earlier delayed prompt so only the latest wait schedules one.
        removeCallbacks(this);
        super.setStateWaiting(duration);
        beatView.setWaitMode(true);
        beatView.setWaitDuration(duration);
        beatView.setPlayState(true);
        setTitleText(getResources().getString(R.string.wait_2));
        setShine(true);
        // Example: a duration of 2000 ms posts run after 1500 ms.
        postDelayed(this, (long) (duration * .75f));
    }
}
