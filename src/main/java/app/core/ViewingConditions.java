/*
 * Computes the CAM16 constants that colour appearance conversions need; make derives them from a
 * white point, adapting luminance, background L* and surround, and DEFAULT keeps the sRGB case.
 */
package app.core;

/**
 * CAM16 viewing conditions. DEFAULT is sRGB viewing: D65 white, an adapting luminance of a mid-grey
 * at 200 lux, L* 50 background, average surround, illuminant not discounted.
 */
public final class ViewingConditions {
    public static final ViewingConditions DEFAULT = make(ColorSpaceMath.whitePointD65,
            (float) (200.0 / Math.PI * ColorSpaceMath.yFromLstar(50.0f) / 100.0), 50.0f, 2.0f, false);

    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float surroundFactor;
    public final float nc;
    public final float n;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    public ViewingConditions(float n, float aw, float nbb, float ncb, float surroundFactor, float nc, float[] rgbD, float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundFactor = surroundFactor;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /** surround: 0 dark, 1 dim, 2 average. */
    public static ViewingConditions make(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround, boolean discountingIlluminant) {
        // The matrix maps the white point into CAM16 RGB, giving the white's channels rW, gW and
        // bW.
        float[][] matrix = ColorSpaceMath.xyzToCam16Rgb;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];
        // f runs 0.8, 0.9 and 1.0 for surrounds 0, 1 and 2, and c interpolates over the same
        // range: surround 2 gives f 1.0, then lerp(0.59, 0.69, 1) gives c 0.69.
        float f = 0.8f + surround / 10.0f;
        float c = f >= 0.9f ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f) : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        float d = discountingIlluminant ? 1.0f : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // d is the degree of adaptation, clamped to 0..1; at d 1 each rgbD factor is 100 over the
        // white's channel, which fully normalises the white.
        d = Math.max(0.0f, Math.min(1.0f, d));
        float[] rgbD = {100.0f / rW * d + 1.0f - d, 100.0f / gW * d + 1.0f - d, 100.0f / bW * d + 1.0f - d};
        // k shrinks as the adapting luminance grows, so fl shifts from the linear term toward the
        // cube-root term at high luminance.
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        // n is the background's relative luminance over the white's Y; z and nbb follow from it,
        // and ncb is set equal to nbb.
        float n = ColorSpaceMath.yFromLstar(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float rA = adapted(fl * rgbD[0] * rW / 100.0f);
        float gA = adapted(fl * rgbD[1] * gW / 100.0f);
        float bA = adapted(fl * rgbD[2] * bW / 100.0f);
        float aw = (2.0f * rA + gA + 0.05f * bA) * nbb;
        return new ViewingConditions(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    /**
     * Compresses one adapted channel by its 0.42 power into a response that stays below 400 for
     * positive input.
     */
    private static float adapted(float value) {
        float factor = (float) Math.pow(value, 0.42);
        return 400.0f * factor / (factor + 27.13f);
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
