/*
 * Rises linearly from 0 to 1 over the first half of the input, then falls to -0.5 at the end.
 */
package app.ads.dialog;

import android.view.animation.Interpolator;

public final class SwingInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return input / 0.5f;
        } else {
            return ((input - 0.5f) / 0.5f) * -1.5f + 1f;
        }
    }
}
