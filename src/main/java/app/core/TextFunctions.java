package app.core;

import kotlin.text.StringsKt;

/** Text helpers the builder calls under this name (Kotlin's StringsKt functions). */
public final class TextFunctions {
    private TextFunctions() {
    }

    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
