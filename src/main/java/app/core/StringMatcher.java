/*
 * Static text helpers: startsWith and endsWith pass to Kotlin's StringsKt with a case flag, while
 * replace and replaceChar use Java's String.replace.
 */
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

/** Prefix and suffix tests the builder calls under this name (Kotlin's StringsKt functions). */
public final class StringMatcher {
    private StringMatcher() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /**
     * Replaces each non-overlapping match from left to right, so replacing "aa" with "b" in "aaa"
     * gives "ba".
     */
    public static String replace(String string, String oldValue, String newValue) {
        return string.replace(oldValue, newValue);
    }

    public static String replaceChar(String string, char oldChar, char newChar) {
        return string.replace(oldChar, newChar);
    }

}
