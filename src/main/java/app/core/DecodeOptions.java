package app.core;

import android.graphics.Bitmap;

/**
 * Options of a decode: the config that decoded bitmaps should have.
 */
public final class DecodeOptions {
    public final Bitmap.Config bitmapConfig;

    public DecodeOptions(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
