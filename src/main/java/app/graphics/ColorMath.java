package app.graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers: alpha on a packed colour, and the CAM16 constants (D65 white point, XYZ to
 * cone-response matrix, luminance of mid grey) of the CAM16 viewing conditions.
 */
public final class ColorMath {

    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

    public static final float[][] rgbMatrix = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };

    private ColorMath() {
    }

    /** The color with its alpha replaced (0..255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int setAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** The relative luminance Y (0..100) of L* 50. */
    public static float luminance() {
        return (float) Math.pow((50.0 + 16.0) / 116.0, 3.0) * 100.0f;
    }
}
