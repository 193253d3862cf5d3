package app.core;

import java.util.ArrayList;
import java.util.List;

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

    /** The first index of c at or after startIndex, or -1 (mask marks the defaulted arguments). */
    public static int indexOfChar(String string, char c, int startIndex, int mask) {
        return string.indexOf(c, (mask & 2) != 0 ? 0 : startIndex);
    }

    /** The last index of search at or before startIndex, or -1 (mask marks the defaulted arguments). */
    public static int indexOfAny(int startIndex, int mask, String string, String search) {
        return string.lastIndexOf(search, (mask & 2) != 0 ? string.length() : startIndex);
    }

    /** string in pieces of size characters, the last one shorter: (2, "abcde") gives ab, cd, e. */
    public static List<String> chunk(int size, String string) {
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < string.length(); i += size) {
            chunks.add(string.substring(i, Math.min(string.length(), i + size)));
        }
        return chunks;
    }
}
