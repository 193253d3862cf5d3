package app.core;

import java.io.Closeable;

/** Small I/O and text helpers (OkHttp's Util). */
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

    /** The value of a hex digit ('0'-'9', 'a'-'f', 'A'-'F'), or -1 for any other character. */
    public static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        return c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
    }
}
