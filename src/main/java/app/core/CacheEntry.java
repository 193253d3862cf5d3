package app.core;

/** A counting cache's entry: its key, its value's client count, whether the cache dropped it, and its observer. */
public final class CacheEntry {
    public final Object key;
    public final Observer observer;
    public int clientCount;
    public boolean isOrphan;

    public CacheEntry(Object key, Observer observer) {
        this.key = key;
        this.observer = observer;
    }

    /** Told when an entry becomes (or stops being) held only by the cache. */
    public interface Observer {
        void onExclusivityChanged(Object key, boolean isExclusive);
    }
}
