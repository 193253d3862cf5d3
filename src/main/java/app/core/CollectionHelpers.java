package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Collection helpers the builder calls under this name (Kotlin's CollectionsKt functions). */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static List distinct(Iterable items) {
        return CollectionsKt.distinct(items);
    }
}
