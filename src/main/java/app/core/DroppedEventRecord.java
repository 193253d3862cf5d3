package app.core;

/** How many events were dropped for one reason (datatransport's LogEventDropped). */
public final class DroppedEventRecord {
    public final long count;
    public final EventDropReason reason;

    public DroppedEventRecord(long count, EventDropReason reason) {
        this.count = count;
        this.reason = reason;
    }
}
