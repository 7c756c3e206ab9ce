/*
 * Moves the crossfader over time with a linear ValueAnimator. Each frame goes to
 * PlayerManager.setVolumeLevel with the seek bar updated, and AutoFadeController cancels this
 * animator before it starts its own fade.
 */
package app.effect;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public final class VolumeAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator valueAnimator = new ValueAnimator();

    public boolean running;

    public VolumeAnimator() {
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        PlayerManager.getInstance().setVolumeLevel((Float) animation.getAnimatedValue(), true);
    }
}
