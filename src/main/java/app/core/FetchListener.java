package app.core;

import java.util.List;

/**
 * An image loader: the interceptors that each load runs through, in order, and its disk cache.
 */
public final class FetchListener {
    public final Components state;
    public final Object diskCache;

    public FetchListener(List items, Object diskCache) {
        this.state = new Components(items);
        this.diskCache = diskCache;
    }

    public static final class Components {
        public final List items;

        public Components(List items) {
            this.items = items;
        }
    }
}
