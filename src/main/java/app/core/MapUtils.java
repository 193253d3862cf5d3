package app.core;

import java.util.Map;
import kotlin.collections.MapsKt;

/** Map helpers of Kotlin's standard library (MapsKt), under the names the files call. */
public final class MapUtils {
    private MapUtils() {
    }

    /** A map of the pairs in order; a later pair of the same key wins. */
    public static Map toMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map toMutableMap(Map map) {
        return MapsKt.toMutableMap(map);
    }

    /** The entries of both maps; those of the second win. */
    public static Map plus(Map first, Map second) {
        return MapsKt.plus(first, second);
    }
}
