/*
 * Static helpers that pass each call straight to Kotlin's StringsKt text functions, so callers get
 * Kotlin's rules for case-insensitive matching, blankness and trimming.
 */
package app.core;

import kotlin.text.StringsKt;

/** Text helpers the builder calls under this name (Kotlin's StringsKt functions). */
public final class StringHelpers {
    private StringHelpers() {
    }

    /**
     * With ignoreCase true, letters match regardless of case; with false, only exact matches
     * count.
     */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
