package app.core;

import java.util.Arrays;

/** Byte-array helpers (BouncyCastle's Arrays). */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** A hash of the contents, so that equal arrays hash alike. */
    public static int hash(byte[] data) {
        return Arrays.hashCode(data);
    }
}
