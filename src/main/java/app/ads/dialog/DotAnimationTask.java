/*
 * Runs one attention animation on a rating star: a 500 ms scale that grows to 1.5 and swings back,
 * selecting the star while it plays. Every step checks the shared StarRating's touched flag:
 * before the animation is built, and again in each listener callback. After the user's first tap,
 * pending or running tasks leave the view alone. When the star tagged with index 4 finishes its
 * swing, an endless reversing pulse starts on the rating's dot view.
 */
package app.ads.dialog;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.util3.AnimationAdapter;

import dj.music.mix.audio.effect.mixer.R;

public final class DotAnimationTask implements Runnable {

    public final StarRating rating;
    public final View dot;

    public DotAnimationTask(StarRating rating, View dot) {
        this.rating = rating;
        this.dot = dot;
    }

    @Override
    public void run() {
        // Tasks are posted with staggered delays, so many are still queued when the first tap
        // arrives; they return here instead of animating.
        if (this.rating.touched) {
            return;
        }

        // Scale is 1 + 0.5 × fraction around the centre; with SwingInterpolator the fraction goes
        // 0 → 1 → -0.5, so the star grows to 1.5 at 250 ms and ends at 0.75.
        Animation swing = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        swing.setInterpolator(new SwingInterpolator());
        swing.setDuration(500);
        swing.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!DotAnimationTask.this.rating.touched) {
                    DotAnimationTask.this.dot.setSelected(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!DotAnimationTask.this.rating.touched) {
                    DotAnimationTask.this.dot.setSelected(false);

                    View dot = DotAnimationTask.this.dot;
                    StarRating rating = DotAnimationTask.this.rating;

                    Object tag = dot.getTag(R.id.adv_rate_index);
                    // A missing or non-Integer tag becomes -1, so only the view tagged 4 triggers
                    // the pulse.
                    int index = tag instanceof Integer ? (Integer) tag : -1;
                    if (index == 4 /*this is index of last star*/) {
                        View dotView = rating.dotView;
                        Animation pulse = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF,
                                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        // INFINITE with REVERSE makes the dot shrink to 0.8 and grow back every
                        // 300 ms with no end of its own.
                        pulse.setRepeatCount(Animation.INFINITE);
                        pulse.setRepeatMode(Animation.REVERSE);
                        pulse.setDuration(300);
                        pulse.setInterpolator(new AccelerateInterpolator());
                        dotView.startAnimation(pulse);
                    }
                }
            }
        });
        dot.startAnimation(swing);
    }
}
