package app.core;

import android.graphics.Bitmap;

/** A bitmap pool: takes bitmaps back, hands out ones of a size and config, and can be emptied. */
public interface BitmapRecycler {
    void recycleBitmap(Bitmap bitmap);

    Bitmap createBitmapFromSize(int width, int height, Bitmap.Config config);

    void clearMemory();
}
