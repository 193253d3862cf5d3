package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** List lookups the files call under this name (Kotlin's CollectionsKt.getOrNull). */
public final class SafeLists {
    private SafeLists() {
    }

    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }
}
