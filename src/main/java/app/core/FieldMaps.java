package app.core;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Map building the node builder calls under this name (Kotlin's MapsKt.mapOf). */
public final class FieldMaps {
    private FieldMaps() {
    }

    public static Map of(Pair[] pairs) {
        return MapsKt.mapOf(pairs);
    }
}
