package app.core;

import java.nio.charset.StandardCharsets;

/** Byte-to-text helpers (BouncyCastle's Strings). */
public final class BytesFormatter {
    private BytesFormatter() {
    }

    /** One character for each byte, its unsigned value (0 to 255). */
    public static String format(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
