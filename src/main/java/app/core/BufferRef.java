package app.core;

import java.io.Closeable;

/** A closeable reference to a buffer (Fresco's CloseableReference); the buffer cannot be read once it is closed. */
public final class BufferRef implements Closeable {
    private Object value;

    private BufferRef(Object value) {
        this.value = value;
    }

    public static BufferRef of(Object value) {
        return value == null ? null : new BufferRef(value);
    }

    public static void closeSafely(BufferRef ref) {
        if (ref != null) {
            ref.close();
        }
    }

    public synchronized Object get() {
        if (value == null) {
            throw new IllegalStateException("The reference is closed");
        }
        return value;
    }

    @Override
    public synchronized void close() {
        value = null;
    }
}
