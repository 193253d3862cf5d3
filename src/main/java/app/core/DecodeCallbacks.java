package app.core;

import android.graphics.Bitmap;

/**
 * Told of each bitmap that a decode completes.
 */
public interface DecodeCallbacks {
    void onDecodeComplete(Bitmap bitmap);
}
