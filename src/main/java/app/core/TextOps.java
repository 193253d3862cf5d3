package app.core;

import kotlin.text.StringsKt;

/** Text helper the VLESS builder calls under this name (Kotlin's StringsKt.substringBefore). */
public final class TextOps {
    private TextOps() {
    }

    public static String cutAtChar(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }
}
