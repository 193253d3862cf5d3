/*
 * Renders an Android Picture into a new Bitmap through Bitmap.createBitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Picture;

public abstract class PictureConverter {
    public static Bitmap toBitmap(Picture picture) {
        return Bitmap.createBitmap(picture);
    }
}
