package app.core;

/** The event store's limits: the database size and the largest payload kept inline (datatransport's EventStoreConfig). */
public final class EventStoreConfig {
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10 * 1024 * 1024, 80 * 1024);
    public final long maxDbSize;
    public final int maxBlobSize;

    public EventStoreConfig(long maxDbSize, int maxBlobSize) {
        this.maxDbSize = maxDbSize;
        this.maxBlobSize = maxBlobSize;
    }
}
