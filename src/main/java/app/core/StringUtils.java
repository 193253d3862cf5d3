package app.core;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    /** The first index of search at or after startIndex (0 when mask bit 2 marks it defaulted), or -1. */
    public static int indexOf(String string, String search, int startIndex, boolean ignoreCase, int mask) {
        int from = (mask & 2) != 0 ? 0 : startIndex;
        if ((mask & 4) == 0 && ignoreCase) {
            return string.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT), from);
        }
        return string.indexOf(search, from);
    }

    /** text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The part after the first delimiter, or the whole string without one. */
    public static String substringAfter(String string, char delimiter) {
        int index = string.indexOf(delimiter);
        return index < 0 ? string : string.substring(index + 1);
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    public static boolean containsIgnoreCase(String text, String search, boolean ignoreCase) {
        return ignoreCase ? text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)) : text.contains(search);
    }
}
