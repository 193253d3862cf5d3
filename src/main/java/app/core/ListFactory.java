package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** List building the builder calls under this name (Kotlin's CollectionsKt.listOf). */
public final class ListFactory {
    private ListFactory() {
    }

    public static List listOf(Object[] items) {
        return CollectionsKt.listOf(items);
    }
}
