package app.core;

import android.graphics.Bitmap;

/** Takes back bitmaps that are no longer used, to reuse their memory (Glide's BitmapPool). */
public interface BitmapPoolRef {
    void put(Bitmap bitmap);
}
