package app.core;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Array and list helpers called under this name (Kotlin's ArraysKt.toList, listOf, throwIndexOverflow). */
public final class ArrayUtils2 {
    private ArrayUtils2() {
    }

    public static List toList(Object[] items) {
        return ArraysKt.toList(items);
    }

    public static List listOf(Object[] items) {
        return CollectionsKt.listOf(items);
    }

    /** Fails an index that has overflowed past Integer.MAX_VALUE. */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
