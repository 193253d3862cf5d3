package app.core;

/** The metrics of the whole store (datatransport's GlobalMetrics): its storage size. */
public final class DbSizeState {
    public final DbSizeLimit storageMetrics;

    public DbSizeState(DbSizeLimit storageMetrics) {
        this.storageMetrics = storageMetrics;
    }
}
