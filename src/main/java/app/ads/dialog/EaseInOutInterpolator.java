/*
 * Piecewise interpolator: inputs below 0.5 are mapped between 1 and 0.5, and the rest between 0.5
 * and 1, through the CommonUtils lerp helpers.
 */
package app.ads.dialog;

import android.view.animation.Interpolator;

import app.util.CommonUtils;

public final class EaseInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return CommonUtils.lerp(1f, 0.5f, CommonUtils.inverseLerp(0f, 0.5f, input));
        } else {
            return CommonUtils.lerp(0.5f, 1f, CommonUtils.inverseLerp(0.5f, 1f, input));
        }
    }
}
