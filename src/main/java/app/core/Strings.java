package app.core;

/**
 * String forms of values.
 */
public final class Strings {
    private Strings() {
    }

    /** The decimal text of a byte-range bound; the open end (Integer.MAX_VALUE) is empty. */
    public static String toText(int value) {
        return value == Integer.MAX_VALUE ? "" : Integer.toString(value);
    }
}
