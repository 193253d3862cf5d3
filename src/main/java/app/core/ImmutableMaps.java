/*
 * Copies a map into a new insertion-ordered LinkedHashMap and wraps it so callers cannot change
 * the result.
 */
package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Read-only copies of maps (Coil's toImmutableMap). */
public final class ImmutableMaps {
    private ImmutableMaps() {
    }

    public static Map copyOf(Map map) {
        return Collections.unmodifiableMap(new LinkedHashMap(map));
    }
}
