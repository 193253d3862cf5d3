package app.core;

/** Writes a number after a prefix, e.g. ":8080" (an outlined template). */
public final class IntText {
    private IntText() {
    }

    public static String prepend(int value, String prefix) {
        return prefix + value;
    }
}
