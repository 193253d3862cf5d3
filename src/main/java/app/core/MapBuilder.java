package app.core;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;

/** Map helpers of Kotlin's standard library (MapsKt). */
public final class MapBuilder {
    private MapBuilder() {
    }

    /** A map of the one pair. */
    public static Map mapOf(Pair pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }
}
