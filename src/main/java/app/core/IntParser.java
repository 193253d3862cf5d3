package app.core;

import kotlin.text.StringsKt;

/** Decimal parsing that gives null for a text that is no int (Kotlin's StringsKt.toIntOrNull). */
public final class IntParser {
    private IntParser() {
    }

    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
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
