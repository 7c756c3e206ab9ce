/*
 * Animator listener that drives a StarsView's alpha and both scale axes from the same animated
 * value, so the view fades and grows together. The animator must produce Float values, or the cast
 * fails.
 */
package ui.listener;

import android.animation.ValueAnimator;

import com.prisario.zenmevia.activity.BeatScoreActivity;
import com.prisario.cynelix.view.StarsView;

public final class StarsAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final StarsView starsView;

    public StarsAlphaUpdater(StarsView view) {
        this.starsView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int defaultValue = BeatScoreActivity.DEFAULT_VALUE;
        float value = (Float) animation.getAnimatedValue();
        StarsView starsView = this.starsView;
        starsView.setAlpha(value);
        starsView.setScaleX(value);
        starsView.setScaleY(value);
    }
}
