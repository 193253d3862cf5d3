package app.core;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * A counted reference to a bitmap or a buffer (Fresco's CloseableReference): each clone counts one more user, and a
 * bitmap is recycled when the last reference is closed. Closing one reference twice counts once.
 */
public final class SharedReference implements Closeable {
    private final Object value;
    private final int[] count;
    private boolean closed;

    public SharedReference(Object value) {
        this(value, new int[] {1});
    }

    private SharedReference(Object value, int[] count) {
        this.value = value;
        this.count = count;
    }

    public static SharedReference of(Object value) {
        return value == null ? null : new SharedReference(value);
    }

    public Object get() {
        return value;
    }

    public SharedReference cloneReference() {
        synchronized (count) {
            if (closed) {
                throw new IllegalStateException("closed reference");
            }
            count[0]++;
        }
        return new SharedReference(value, count);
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
        if (value instanceof Bitmap) {
            ((Bitmap) value).recycle();
        }
    }

    public static void closeSafely(SharedReference reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
