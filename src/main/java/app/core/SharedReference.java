package app.core;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * A counted reference to a bitmap: each clone counts one more user, and the bitmap is recycled
 * when the last reference is closed. Closing one reference twice counts once.
 */
public final class SharedReference implements Closeable {
    private final Bitmap bitmap;
    private final int[] count;
    private boolean closed;

    public SharedReference(Bitmap bitmap) {
        this(bitmap, new int[] {1});
    }

    private SharedReference(Bitmap bitmap, int[] count) {
        this.bitmap = bitmap;
        this.count = count;
    }

    public Bitmap get() {
        return bitmap;
    }

    public SharedReference cloneReference() {
        synchronized (count) {
            if (closed) {
                throw new IllegalStateException("closed reference");
            }
            count[0]++;
        }
        return new SharedReference(bitmap, count);
    }

    @Override
    public void close() {
        synchronized (count) {
            if (closed) {
                return;
            }
            closed = true;
            if (--count[0] > 0) {
                return;
            }
        }
        bitmap.recycle();
    }

    public static void closeSafely(SharedReference reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
