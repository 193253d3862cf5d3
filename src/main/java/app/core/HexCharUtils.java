package app.core;

import java.io.Closeable;

/** Small I/O helpers (OkHttp's Util). */
public final class HexCharUtils {
    private HexCharUtils() {
    }

    /** Closes closeable, ignoring checked exceptions; runtime exceptions still propagate. */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }
}
