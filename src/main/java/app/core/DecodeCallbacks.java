package app.core;

import android.graphics.Bitmap;

/** Told when a bitmap decode completes, with the pool it may return bitmaps to. */
public interface DecodeCallbacks {
    void onDecodeComplete(Bitmap bitmap, BitmapRecycler pool);
}
