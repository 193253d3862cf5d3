/*
 * Holds what one image request asks for in final fields set only by the constructors; nothing here
 * combines the request's values with the loader's defaults. The no-argument form gives exact
 * precision, all three cache policies enabled, empty extras for both the request and its defaults,
 * no memory cache key extras, and a null context, scale and headers.
 */
package app.core;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * What an image request asks for: size handling, caches and options, with the loader's defaults behind its own, and
 * the extras its memory cache key carries (Coil's ImageRequest).
 */
public final class RequestSpec {
    public final Context context;
    public final ScaleMode scale;
    public final PrecisionMode precision;
    public final HeaderSet headers;
    public final CacheMode memoryCachePolicy;
    public final CacheMode diskCachePolicy;
    public final CacheMode networkCachePolicy;
    /**
     * The defaults carry their own extras, kept apart from the request's extras field below.
     */
    public final Defaults defaults;
    public final OptionBag extras;
    /**
     * Stored as given; the no-argument constructor passes an immutable empty map, so a request
     * made that way has key extras that reject changes.
     */
    public final Map<String, String> memoryCacheKeyExtras;

    public RequestSpec() {
        this(null, null, PrecisionMode.EXACT, null, CacheMode.ENABLED, CacheMode.ENABLED, CacheMode.ENABLED,
                new Defaults(new OptionBag(Collections.emptyMap())), new OptionBag(Collections.emptyMap()), Collections.emptyMap());
    }

    public RequestSpec(Context context, ScaleMode scale, PrecisionMode precision, HeaderSet headers, CacheMode memoryCachePolicy,
                       CacheMode diskCachePolicy, CacheMode networkCachePolicy, Defaults defaults, OptionBag extras,
                       Map<String, String> memoryCacheKeyExtras) {
        this.context = context;
        this.scale = scale;
        this.precision = precision;
        this.headers = headers;
        this.memoryCachePolicy = memoryCachePolicy;
        this.diskCachePolicy = diskCachePolicy;
        this.networkCachePolicy = networkCachePolicy;
        this.defaults = defaults;
        this.extras = extras;
        this.memoryCacheKeyExtras = memoryCacheKeyExtras;
    }

    /** The loader's defaults (Coil's ImageRequest.Defaults). */
    public static final class Defaults {
        public final OptionBag extras;

        public Defaults(OptionBag extras) {
            this.extras = extras;
        }
    }
}
