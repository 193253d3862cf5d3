package app.core;

import kotlin.text.StringsKt;

/** Text searches that compiled Kotlin code calls (the R8-renamed form of Kotlin's StringsKt). */
public final class Texts {
    private Texts() {
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
