/*
 * Builds one shared set of CAM16-style viewing-condition constants, exposed as DEFAULT, from
 * ColorMath's white point, RGB matrix and luminance. make() derives each value in dependency
 * order: the adaptation degree, per-channel discounts, the adaptation factor and its fourth root,
 * the background ratio and exponents, and finally the achromatic response of white. The
 * constructor only stores its arguments in order.
 */
package app.graphics;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT = make();
    public final float adaptingLuminance;
    public final float adaptingLuminanceRoot;
    public final float adaptingRatio;
    public final float achromaticResponse;
    public final float backgroundRatio;
    public final float baseExponential;
    public final float brightnessFactorBase;
    public final float chromaticInduction;
    public final float[] rgbDiscount;
    public final float surroundFactor;

    public ViewingConditions(float backgroundRatio, float achromaticResponse, float brightness_b1, float b1, float surrounding, float adaptStarting, float[] rgDiscount_doArray, float rgdn, float lPow14, float rn) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.brightnessFactorBase = brightness_b1;
        this.chromaticInduction = b1;
        this.surroundFactor = surrounding;
        this.adaptingRatio = adaptStarting;
        this.rgbDiscount = rgDiscount_doArray;
        this.adaptingLuminance = rgdn;
        this.adaptingLuminanceRoot = lPow14;
        this.baseExponential = rn;
    }

    private static ViewingConditions make() {
        float[] whitePoint = ColorMath.whitePoint;
        float adaptingLuminance = (float) (ColorMath.luminance() * 63.66197723675813d / 100.0d);
        float multiplyR = (ColorMath.rgbMatrix[0][0] * whitePoint[0]) + (ColorMath.rgbMatrix[0][1] * whitePoint[1]) + (ColorMath.rgbMatrix[0][2] * whitePoint[2]);
        float multiplyG = (ColorMath.rgbMatrix[1][0] * whitePoint[0]) + (ColorMath.rgbMatrix[1][1] * whitePoint[1]) + (ColorMath.rgbMatrix[1][2] * whitePoint[2]);
        float multiplyB = (ColorMath.rgbMatrix[2][0] * whitePoint[0]) + (ColorMath.rgbMatrix[2][1] * whitePoint[1]) + (ColorMath.rgbMatrix[2][2] * whitePoint[2]);
        // Both operands are constants, so clipF is always 0.69f.
        float clipF = 1.0f >= 0.9d ? 0.69f : 0.655f;
        // This is the degree of adaptation, clamped to 0..1 below. With an adapting value of 0 it
        // is 1 - 0.2778*exp(-42/92) ≈ 0.824.
        float clipF2 = (1.0f - ((float) Math.exp(((-adaptingLuminance) - 42.0f) / 92.0f)) * 0.2777778f) * 1.0f;
        float clipF3 = clipF2;
        if (clipF2 > 1.0d) {
            clipF3 = 1.0f;
        } else if (clipF3 < 0.0d) {
            clipF3 = 0.0f;
        }
        // Each channel blends 100/white toward 1 by the adaptation degree: at 1 the factor is
        // 100/white, and at 0 it is exactly 1.
        float[] rgbDiscount = {(100.0f / multiplyR) * clipF3 + 1.0f - clipF3, (100.0f / multiplyG) * clipF3 + 1.0f - clipF3, (100.0f / multiplyB) * clipF3 + 1.0f - clipF3};
        // lSq is 1/(5L+1) and lPow4 is its fourth power. The result adds lPow4*L to
        // 0.1*(1-lPow4)^2*cbrt(5L), so L = 0 gives 0.
        float lSq = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float lSq2 = lSq * lSq;
        float lPow4 = lSq2 * lSq * lSq;
        float lPow42 = 1.0f - lPow4;
        float adaptingLuminance2 = (0.1f * lPow42 * lPow42 * ((float) Math.cbrt(adaptingLuminance * 5.0d))) + (lPow4 * adaptingLuminance);
        float luminance = ColorMath.luminance() / whitePoint[1];
        float rn = ((float) Math.sqrt(luminance)) + 1.48f;
        // Stored as both the brightness factor and the chromatic-induction factor. For a ratio of
        // 0.2 it is 0.725/0.2^0.2 ≈ 1.0.
        float brightnessFactorBase = 0.725f / ((float) Math.pow(luminance, 0.2d));
        // White's channels are discounted, scaled by the adaptation result and compressed with
        // exponent 0.42, then mapped through 400x/(x+27.13). The achromatic response weights them
        // 2:1:0.05.
        float[] row_scaled_cArray = {(float) Math.pow((rgbDiscount[0] * adaptingLuminance2 * multiplyR) / 100.0d, 0.42d), (float) Math.pow((rgbDiscount[1] * adaptingLuminance2 * multiplyG) / 100.0d, 0.42d), (float) Math.pow((rgbDiscount[2] * adaptingLuminance2 * multiplyB) / 100.0d, 0.42d)};
        float[] row_cArray = {(400.0f * row_scaled_cArray[0]) / (row_scaled_cArray[0] + 27.13f), (400.0f * row_scaled_cArray[1]) / (row_scaled_cArray[1] + 27.13f), (400.0f * row_scaled_cArray[2]) / (row_scaled_cArray[2] + 27.13f)};
        return new ViewingConditions(luminance, (((row_cArray[0] * 2.0f) + row_cArray[1]) + (row_cArray[2] * 0.05f)) * brightnessFactorBase, brightnessFactorBase, brightnessFactorBase, clipF, 1.0f, rgbDiscount, adaptingLuminance2, (float) Math.pow(adaptingLuminance2, 0.25d), rn);
    }
}
