package app.core;

import android.graphics.Bitmap;

/**
 * An image decoded into a bitmap.
 */
public class DecodedImage {
    public final Bitmap bitmap;

    public DecodedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
