package app.core;

/** A memory cache of closeable references by key. */
public interface ValueCache {
    boolean contains(androidx.media3.common.l predicate);

    int removeAll(KeyFilter filter);

    SharedReference cache(Object key, SharedReference value);

    SharedReference get(Object key);
}
