package app.core;

import java.util.LinkedHashMap;

/** A cache that counts its values' clients: entries with none are exclusive and may be evicted. */
public interface CountingValueCache {
    LinkedHashMap<Object, CacheEntry> getExclusiveEntries();

    /** The reference to close for an entry that is orphaned with no clients left, else null. */
    SharedReference referenceToClose(CacheEntry entry);

    void maybeUpdateParams();

    void maybeEvictEntries();
}
