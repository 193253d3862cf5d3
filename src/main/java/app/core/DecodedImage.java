package app.core;

import android.graphics.Bitmap;

/**
 * An image decoded into a bitmap. A shareable image may be handed to several users at once; a
 * memory cache gives out a non-shareable one only once.
 */
public class DecodedImage {
    public final Bitmap bitmap;
    public final boolean isShareable;

    public DecodedImage(Bitmap bitmap) {
        this(bitmap, true);
    }

    public DecodedImage(Bitmap bitmap, boolean isShareable) {
        this.bitmap = bitmap;
        this.isShareable = isShareable;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
