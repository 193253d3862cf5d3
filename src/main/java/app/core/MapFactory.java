package app.core;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Map building the builder calls under this name (Kotlin's MapsKt.linkedMapOf). */
public final class MapFactory {
    private MapFactory() {
    }

    public static LinkedHashMap linkedMapOf(Pair... pairs) {
        return MapsKt.linkedMapOf(pairs);
    }
}
