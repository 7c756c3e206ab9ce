/*
 * Runs a fade and a scale off one animated float: on each frame the same value becomes the alpha
 * and both X and Y scale of the progress view and of the target view, so the two move in lockstep.
 */
package anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.prisario.cynelix.activity.ScoreActivity;
import com.prisario.cynelix.view.GradientProgressView;

public final class FadeScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final GradientProgressView progressView;
    public final View target;

    public FadeScaleListener(GradientProgressView progressView, View target) {
        this.progressView = progressView;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = ScoreActivity.DEFAULT_INDEX;
        // The animator must produce Float values, or this cast throws.
        float value = (Float) animator.getAnimatedValue();
        progressView.setAlpha(value);
        progressView.setScaleX(value);
        progressView.setScaleY(value);
        target.setAlpha(value);
        target.setScaleX(value);
        target.setScaleY(value);
    }
}
