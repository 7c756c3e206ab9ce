package app.util3;

import android.content.Context;
import android.graphics.Paint;

/**
 * dp and sp to pixel conversions, and the text baseline that centres a paint's text on a y.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int sp(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int dpToPxScaled(Context context, float sp) {
        return spToPx(context, sp);
    }

    /** The y to draw text at so that its glyphs are centred vertically on centerY. */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2.0f;
    }

    public static float getBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    public static float baselineFor(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    public static float getBaselineY(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }
}
