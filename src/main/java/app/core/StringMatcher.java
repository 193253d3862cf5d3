package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringMatcher {
    private StringMatcher() {
    }

    public static String replace(String string, String oldValue, String newValue) {
        return string.replace(oldValue, newValue);
    }

    public static String replaceChar(String string, char oldChar, char newChar) {
        return string.replace(oldChar, newChar);
    }

    public static boolean startsWith(String string, String prefix, boolean ignoreCase) {
        return string.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String string, String suffix, boolean ignoreCase) {
        return string.regionMatches(ignoreCase, string.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
