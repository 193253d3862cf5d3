/*
 * Converts CIE XYZ to an opaque sRGB int. It scales each component to 0..1, applies the linear
 * XYZ-to-sRGB matrix, then gamma-encodes and clamps each channel.
 */
package app.core;

import android.graphics.Color;

/**
 * Builds an opaque sRGB colour from XYZ (Y from 0 to 100), clamping channels out of gamut.
 */
public final class ArgbFactory {
    private ArgbFactory() {
    }

    public static int fromXyz(float x, float y, float z) {
        x /= 100.0f;
        y /= 100.0f;
        z /= 100.0f;
        float r = x * 3.2406f + y * -1.5372f + z * -0.4986f;
        float g = x * -0.9689f + y * 1.8758f + z * 0.0415f;
        float b = x * 0.0557f + y * -0.2040f + z * 1.0570f;
        return Color.rgb(channel(r), channel(g), channel(b));
    }

    private static int channel(float linear) {
        // Example: linear 0.5 gives 1.055 × 0.5^(1/2.4) − 0.055 ≈ 0.7354, then × 255 ≈ 187.5,
        // which rounds to 188. Values at or below 0.0031308 use the straight 12.92 slope instead.
        float value = linear > 0.0031308f ? 1.055f * (float) Math.pow(linear, 1.0 / 2.4) - 0.055f : linear * 12.92f;
        return Math.max(0, Math.min(255, Math.round(value * 255.0f)));
    }
}
