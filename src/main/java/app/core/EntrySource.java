package app.core;

import java.io.IOException;

/**
 * A source of a cache entry that locks the entry while open (OkHttp's locking ForwardingSource):
 * closing it releases the lock, and removes the entry when it was marked for removal meanwhile.
 */
public final class EntrySource implements ReadSource {
    private final ReadSource delegate;
    private final SnapshotStore cache;
    private final DiskCacheEntry entry;
    private boolean closed;

    public EntrySource(ReadSource delegate, SnapshotStore cache, DiskCacheEntry entry) {
        this.delegate = delegate;
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
        if (this.closed) {
            return;
        }
        this.closed = true;
        synchronized (this.cache) {
            this.entry.writeCount--;
            if (this.entry.writeCount == 0 && this.entry.hasErrors) {
                this.cache.removeEntry(this.entry);
            }
        }
    }
}
