package app.core;

import java.util.List;
import java.util.Locale;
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

    public static List<String> split(String text, String[] delimiters) {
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

    /** The first index of search at or after startIndex (0 when mask bit 2 marks it defaulted), or -1. */
    public static int indexOf(String string, String search, int startIndex, boolean ignoreCase, int mask) {
        int from = (mask & 2) != 0 ? 0 : startIndex;
        if ((mask & 4) == 0 && ignoreCase) {
            return string.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT), from);
        }
        return string.indexOf(search, from);
    }

    /** The part after the first delimiter, or the whole string without one. */
    public static String substringAfter(String string, char delimiter) {
        int index = string.indexOf(delimiter);
        return index < 0 ? string : string.substring(index + 1);
    }

    public static boolean containsIgnoreCase(String text, String search, boolean ignoreCase) {
        return ignoreCase ? text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)) : text.contains(search);
    }
}
