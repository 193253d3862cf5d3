package app.core;

import java.io.Closeable;
import java.io.IOException;

/** A closeable reference to a cached value. */
public interface ClosableHandle extends Closeable {
    /** Closes handle when there is one; a close failure is dropped. */
    static void closeSafely(ClosableHandle handle) {
        if (handle != null) {
            try {
                handle.close();
            } catch (IOException ignored) {
            }
        }
    }
}
