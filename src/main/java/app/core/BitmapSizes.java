package app.core;

import android.graphics.Bitmap;

/**
 * Bitmap sizes in bytes.
 */
public final class BitmapSizes {
    private BitmapSizes() {
    }

    /** Bytes of a width x height bitmap in config: 1 per pixel for ALPHA_8, 2 for RGB_565 and ARGB_4444, 8 for RGBA_F16, else 4. */
    public static int byteCount(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
            default:
                bytesPerPixel = 4;
        }
        return width * height * bytesPerPixel;
    }
}
