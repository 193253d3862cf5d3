package app.core;

import kotlin.text.StringsKt;

/** Prefix test under its R8 name (Kotlin's StringsKt.startsWith). */
public final class sp0 {
    private sp0() {
    }

    public static boolean bd(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
