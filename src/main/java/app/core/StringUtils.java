package app.core;

import java.util.List;

import kotlin.text.StringsKt;

/** Text helpers the builder calls under this name (Kotlin's StringsKt functions). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsChar(String text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean startsWithChar(String text, char c) {
        return StringsKt.startsWith(text, c, false);
    }

    public static boolean endsWithChar(String text, char c) {
        return StringsKt.endsWith(text, c, false);
    }

    /** The index of c from startIndex, or -1; the mask names the arguments left at their defaults. */
    public static int indexOf(String text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static List<String> split(String text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String stripTrailingDot(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
