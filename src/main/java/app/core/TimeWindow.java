package app.core;

/** The span that client metrics cover, in wall-clock milliseconds (datatransport's TimeWindow). */
public final class TimeWindow {
    public final long startMs;
    public final long endMs;

    public TimeWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
