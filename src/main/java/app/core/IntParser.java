package app.core;

public final class IntParser {
    private IntParser() {
    }

    /** The decimal number text stands for, or null when it is not one that fits an int. */
    public static Integer parseOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
