package app.core;

import java.util.List;

/**
 * A snapshot of a cache entry's values (OkHttp's DiskLruCache.Snapshot): an open source and the
 * length of each value, as they were when it was taken.
 */
public final class EntrySnapshot {
    public final SnapshotStore cache;
    public final String key;
    public final long sequenceNumber;
    public final List sources;
    public final long[] lengths;

    public EntrySnapshot(SnapshotStore cache, String key, long sequenceNumber, List sources, long[] lengths) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.sources = sources;
        this.lengths = lengths;
    }
}
