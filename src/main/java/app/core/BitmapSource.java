package app.core;

import android.graphics.Bitmap;

/** Gives bitmaps of a size and config. */
public interface BitmapSource {
    Bitmap createBitmap(int width, int height, Bitmap.Config config);
}
