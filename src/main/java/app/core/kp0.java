package app.core;

import kotlin.text.StringsKt;

/** Text helpers under their R8 names: cn trims, bt tells a blank text (Kotlin's StringsKt functions). */
public final class kp0 {
    private kp0() {
    }

    public static CharSequence cn(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean bt(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
