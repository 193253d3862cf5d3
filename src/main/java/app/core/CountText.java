package app.core;

/** Writes a count between two texts (an outlined template). */
public final class CountText {
    private CountText() {
    }

    public static String wrap(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }
}
