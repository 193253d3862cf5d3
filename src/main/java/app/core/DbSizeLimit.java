package app.core;

/** The event store's size and its limit, in bytes (datatransport's StorageMetrics). */
public final class DbSizeLimit {
    public final long currentCacheSizeBytes;
    public final long maxCacheSizeBytes;

    public DbSizeLimit(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }
}
