/*
 * Converts colors between packed ARGB ints and CAM16 appearance values: hue, chroma, lightness J
 * and the CAM16-UCS coordinates. fromInt runs the forward model. It linearizes sRGB and maps it
 * through the ColorSpaceMath matrices to XYZ and then CAM16 cone space, adapts and compresses, and
 * derives hue, J, chroma and the UCS fields. fromJch fills only the UCS fields from a given J,
 * chroma and hue. toInt reverses the forward steps under the conditions passed in and builds the
 * int with ArgbFactory.fromXyz.
 */
package app.core;

import android.graphics.Color;

/**
 * CAM16 appearance values. astarLightness holds J, and brightness holds the CAM16-UCS J*. fromInt
 * and fromJch always use ViewingConditions.DEFAULT, so a round trip through toInt matches only under those
 * conditions.
 */
public final class Cam16Color {
    public final float astar;
    public final float astarLightness;
    public final float bstar;
    public final float brightness;
    public final float chroma;
    public final float hue;

    public Cam16Color(float hue, float chroma, float astarLightness, float brightness, float astar, float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.astarLightness = astarLightness;
        this.brightness = brightness;
        this.astar = astar;
        this.bstar = bstar;
    }

    public static Cam16Color fromInt(int i) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        // Only the red, green and blue channels are read; alpha plays no part in the result.
        float red = ColorSpaceMath.linearized(Color.red(i));
        float green = ColorSpaceMath.linearized(Color.green(i));
        float blue = ColorSpaceMath.linearized(Color.blue(i));
        float[][] toXyz = ColorSpaceMath.srgbToXyz;
        float[] xRow = toXyz[0];
        float x = xRow[0] * red + xRow[1] * green + xRow[2] * blue;
        float[] yRow = toXyz[1];
        float y = yRow[0] * red + yRow[1] * green + yRow[2] * blue;
        float[] zRow = toXyz[2];
        float z = red * zRow[0] + green * zRow[1] + blue * zRow[2];
        float[][] toCam = ColorSpaceMath.xyzToCam16Rgb;
        float[] rRow = toCam[0];
        float rC = rRow[0] * x + rRow[1] * y + rRow[2] * z;
        float[] gRow = toCam[1];
        float gC = gRow[0] * x + gRow[1] * y + gRow[2] * z;
        float[] bRow = toCam[2];
        float bC = x * bRow[0] + y * bRow[1] + z * bRow[2];
        float[] rgbD = viewingConditions.rgbD;
        float flRoot = viewingConditions.flRoot;
        float surroundFactor = viewingConditions.surroundFactor;
        float aw = viewingConditions.aw;
        // Chromatic adaptation: each cone response is scaled by its rgbD factor from the viewing
        // conditions.
        float rD = rgbD[0] * rC;
        float gD = rgbD[1] * gC;
        float bD = rgbD[2] * bC;
        float fl = viewingConditions.fl;
        // Compression works on the magnitude and restores the sign afterwards, since Math.pow of a
        // negative base with a fractional exponent gives NaN; each adapted response stays strictly
        // between -400 and 400.
        float rAF = (float) Math.pow(Math.abs(rD) * fl / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * fl / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * fl / 100.0, 0.42);
        float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
        double bADouble = bA;
        // Opponent axes: a = (11R - 12G + B) / 11 and b = (R + G - 2B) / 9. u and p2 are the
        // weighted sums used below for the eccentricity denominator and the achromatic response.
        float redGreen = (float) (gA * -12.0 + rA * 11.0 + bADouble) / 11.0F;
        float yellowBlue = (float) (rA + gA - bADouble * 2.0) / 9.0F;
        float gATimesTwenty = gA * 20.0F;
        float u = (21.0F * bA + (rA * 20.0F + gATimesTwenty)) / 20.0F;
        float p2 = (rA * 40.0F + gATimesTwenty + bA) / 20.0F;
        // Takes atan2 of b over a in degrees and adds 360 when negative, so hue lands in [0, 360).
        float hue = (float) Math.atan2(yellowBlue, redGreen) * 180.0F / 3.1415927F;
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        float hueRadians = 3.1415927F * hue / 180.0F;
        // J = 100 * (A / Aw) ^ (c * z), where A = p2 * Nbb and c is surroundFactor.
        float j = (float) Math.pow(p2 * viewingConditions.nbb / aw, viewingConditions.z * surroundFactor) * 100.0F;
        // Hues below 20.14 get 360 added, a full turn that leaves the cosine unchanged. t combines
        // that eccentricity, the surround terms nc and ncb, the a-b magnitude and u.
        float t = (float) (Math.cos((hue < 20.14 ? 360.0F + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * viewingConditions.nc * viewingConditions.ncb
                * (float) Math.sqrt(yellowBlue * yellowBlue + redGreen * redGreen) / (u + 0.305F);
        // Chroma = (1.64 - 0.29^n)^0.73 * t^0.9 * sqrt(J / 100).
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float) Math.pow(t, 0.9);
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        // M* = ln(1 + 0.0228 * M) / 0.0228 with M = chroma * flRoot, and a* and b* are M*
        // projected onto the hue angle.
        float mstar = (float) Math.log(flRoot * chroma * 0.0228F + 1.0F) * 43.85965F;
        double hueRadiansDouble = hueRadians;
        float astar = mstar * (float) Math.cos(hueRadiansDouble);
        float bstar = mstar * (float) Math.sin(hueRadiansDouble);
        return new Cam16Color(hue, chroma, j, 1.7F * j / (0.007F * j + 1.0F), astar, bstar);
    }

    public static Cam16Color fromJch(float j, float chroma, float hue) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        // Example: chroma 0 gives M* = ln(1) * 43.85965 = 0, so astar and bstar are 0 whatever the
        // hue. Brightness follows 1.7J / (1 + 0.007J): J 100 gives 100, and J 50 gives about
        // 62.96.
        float scaledChroma = viewingConditions.flRoot * chroma;
        float mstar = (float) Math.log(scaledChroma * 0.0228 + 1.0) * 43.85965F;
        double hueRadians = 3.1415927F * hue / 180.0F;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, chroma, j, 1.7F * j / (0.007F * j + 1.0F), astar, bstar);
    }

    public final int toInt(ViewingConditions viewingConditions) {
        float chroma = this.chroma;
        float j = this.astarLightness;
        double jDouble;
        float alpha;
        // Inverts chroma = alpha * sqrt(J / 100). When chroma or J is zero, alpha is set to 0,
        // which avoids a division by zero and makes gamma and both opponent values zero.
        if (chroma != 0.0 && (jDouble = j) != 0.0) {
            alpha = chroma / (float) Math.sqrt(jDouble / 100.0);
        } else {
            alpha = 0.0F;
        }
        double alphaDouble = alpha;
        float n = viewingConditions.n;
        float fl = viewingConditions.fl;
        // Undoes alpha = (1.64 - 0.29^n)^0.73 * t^0.9 by raising the quotient to 1 / 0.9.
        float t = (float) Math.pow(alphaDouble / Math.pow(1.64 - Math.pow(0.29, n), 0.73), 1.1111111111111112);
        double hueRadians = hue * 3.1415927F / 180.0F;
        // Same eccentricity as in fromInt without the 20.14 shift, which adds a full turn and so
        // does not change the cosine.
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        // Inverse of the J formula: A = Aw * (J / 100) ^ (1 / (c * z)), and p2 = A / Nbb.
        float ac = viewingConditions.aw * (float) Math.pow(j / 100.0, 1.0 / viewingConditions.surroundFactor / viewingConditions.z);
        float p1 = eHue * 3846.1538F * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        // gamma gives the a-b magnitude from t, p2 and the hue; redGreen and yellowBlue are its
        // cosine and sine parts.
        float gamma = (0.305F + p2) * 23.0F * t / (t * 108.0F * hSin + (11.0F * t * hCos + p1 * 23.0F));
        float redGreen = hCos * gamma;
        float yellowBlue = gamma * hSin;
        float p2Scaled = p2 * 460.0F;
        // Recovers the three compressed responses from p2 and the opponent values through the
        // fixed matrix with denominator 1403.
        float rA = (288.0F * yellowBlue + (451.0F * redGreen + p2Scaled)) / 1403.0F;
        float gA = (p2Scaled - 891.0F * redGreen - 261.0F * yellowBlue) / 1403.0F;
        float bA = (p2Scaled - redGreen * 220.0F - yellowBlue * 6300.0F) / 1403.0F;
        // Inverse compression: |C| = (100 / FL) * (27.13|A| / (400 - |A|))^(1 / 0.42). When |A|
        // exceeds 400 the base turns negative, and the max clamps it to 0, which also keeps pow
        // from returning NaN.
        float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        float signum = Math.signum(rA);
        float scale = 100.0F / fl;
        float rC = signum * scale * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * scale * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * scale * (float) Math.pow(bCBase, 2.380952380952381);
        float[] rgbD = viewingConditions.rgbD;
        // Undoes the rgbD adaptation, then cam16RgbToXyz maps back to XYZ for ArgbFactory.fromXyz.
        float rF = rC / rgbD[0];
        float gF = gC / rgbD[1];
        float bF = bC / rgbD[2];
        float[][] toXyz = ColorSpaceMath.cam16RgbToXyz;
        float[] xRow = toXyz[0];
        float x = xRow[0] * rF + xRow[1] * gF + xRow[2] * bF;
        float[] yRow = toXyz[1];
        float y = yRow[0] * rF + yRow[1] * gF + yRow[2] * bF;
        float[] zRow = toXyz[2];
        return ArgbFactory.fromXyz(x, y, rF * zRow[0] + gF * zRow[1] + bF * zRow[2]);
    }
}
