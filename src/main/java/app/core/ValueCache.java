package app.core;

/** A memory cache of closeable references by key. */
public interface ValueCache {
    boolean contains(androidx.media3.common.l predicate);

    int removeAll(KeyFilter filter);

    ClosableHandle cache(Object key, ClosableHandle value);

    ClosableHandle get(Object key);
}
