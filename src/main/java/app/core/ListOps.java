package app.core;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** List helper the VLESS builder calls under this name (Kotlin's CollectionsKt.plus). */
public final class ListOps {
    private ListOps() {
    }

    public static List plus(Collection items, Object element) {
        return CollectionsKt.plus(items, element);
    }
}
