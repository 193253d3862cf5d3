package app.core;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Array helper the rule config calls under this name (Kotlin's ArraysKt.toList). */
public final class ArrayUtils2 {
    private ArrayUtils2() {
    }

    public static List toList(Object[] items) {
        return ArraysKt.toList(items);
    }
}
