package app.core;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * An image loader: the interceptors that each load runs through, in order, the keyers that make
 * memory cache keys, its disk cache and its memory cache, made on first use.
 */
public final class FetchListener {
    public final Components state;
    public final Object diskCache;
    public final Options options;

    public FetchListener(List items, Object diskCache) {
        this(items, diskCache, Collections.emptyList(), LazyKt.lazyOf(null));
    }

    public FetchListener(List items, Object diskCache, List keyers, Lazy memoryCacheLazy) {
        this.state = new Components(items, keyers);
        this.diskCache = diskCache;
        this.options = new Options(memoryCacheLazy);
    }

    public static final class Components {
        public final List items;
        /** Pairs of a Keyer and the TypeToken of the data it keys, tried in order. */
        public final List keyers;

        public Components(List items, List keyers) {
            this.items = items;
            this.keyers = keyers;
        }
    }

    public static final class Options {
        public final Lazy memoryCacheLazy;

        public Options(Lazy memoryCacheLazy) {
            this.memoryCacheLazy = memoryCacheLazy;
        }
    }
}
