package app.core;

import okhttp3.internal.Util;

/** Header text scanning the cookie jar calls under this name (OkHttp's internal Util). */
public final class HttpText {
    private HttpText() {
    }

    /** The index of the first of delimiters in [start, end), or end when there is none. */
    public static int indexOfDelimiter(int start, int end, String text, String delimiters) {
        return Util.delimiterOffset(text, delimiters, start, end);
    }

    public static int indexOfChar(String text, char delimiter, int start, int end) {
        return Util.delimiterOffset(text, delimiter, start, end);
    }

    /** text[start, end) without its leading and trailing ASCII whitespace. */
    public static String trimSubstring(int start, int end, String text) {
        return Util.trimSubstring(text, start, end);
    }
}
