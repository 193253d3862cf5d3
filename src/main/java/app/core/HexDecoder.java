package app.core;

/** Hex digit values (okio's decodeHexDigit). */
public final class HexDecoder {
    private HexDecoder() {
    }

    /** 0 to 15 for '0'-'9', 'a'-'f' and 'A'-'F'; anything else throws IllegalArgumentException. */
    public static int digit(char c) {
        int value = HexCharUtils.hexValue(c);
        if (value == -1) {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return value;
    }
}
