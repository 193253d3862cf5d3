package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> Map<K, V> ofSingle(Pair<K, V> pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }

    /** A map of the pairs in order; a repeated key keeps the last value. */
    public static Map ofPairs(Pair... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap linkedMapOf(Pair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    /** The value of key; NoSuchElementException when the map has none. */
    public static Object getValue(Map map, Object key) {
        if (!map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return map.get(key);
    }

    /** A map of the pairs in order; a later pair of the same key wins. */
    public static Map toMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<K, V> map) {
        return MapsKt.toMutableMap(map);
    }

    /** The entries of both maps; those of the second win. */
    public static Map plus(Map first, Map second) {
        return MapsKt.plus(first, second);
    }

    /** A new mutable map with the entries of map, in its order. */
}
