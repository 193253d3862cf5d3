package app.core;

import android.graphics.Bitmap;

/** Counts the bitmaps decoded outside the pools and their bytes (Fresco's BitmapCounter); put takes one back. */
public final class BitmapSink {
    public int count;
    public long size;

    /** Throws IllegalArgumentException when no bitmap, or fewer bytes than this one's, are counted. */
    public synchronized void put(Bitmap bitmap) {
        int bytes = bitmap.getAllocationByteCount();
        if (count <= 0) {
            throw new IllegalArgumentException("No bitmaps registered.");
        }
        if (bytes > size) {
            throw new IllegalArgumentException("Bitmap size bigger than the total registered size: " + bytes + ", " + size);
        }
        size -= bytes;
        count--;
    }
}
