package helper;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it in a few damped swings, like a released spring.
 */
public final class SpringInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2.0, -10.0 * input) * Math.sin((input - 0.075) * (2.0 * Math.PI) / 0.3) + 1.0);
    }
}
