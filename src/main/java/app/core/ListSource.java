package app.core;

import java.util.Collections;
import java.util.Map;

/**
 * The request of one image load: whether it reads the memory cache, how exact the size must be,
 * the extras its memory cache key carries, and its other extras by ExtrasLookup key.
 */
public class ListSource {
    public final CacheMode memoryCachePolicy;
    public final PrecisionMode precision;
    public final Map<String, String> memoryCacheKeyExtras;
    public final Map<Object, Object> extras;

    public ListSource() {
        this(CacheMode.ENABLED, PrecisionMode.EXACT, Collections.emptyMap(), Collections.emptyMap());
    }

    public ListSource(CacheMode memoryCachePolicy, PrecisionMode precision, Map<String, String> memoryCacheKeyExtras, Map<Object, Object> extras) {
        this.memoryCachePolicy = memoryCachePolicy;
        this.precision = precision;
        this.memoryCacheKeyExtras = memoryCacheKeyExtras;
        this.extras = extras;
    }
}
