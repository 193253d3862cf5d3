package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Set building the builder calls under this name (Kotlin's SetsKt.setOf). */
public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static Set setOf(Object[] items) {
        return SetsKt.setOf(items);
    }
}
