package app.core;

import java.util.List;

/** The dropped-event records of one log source (datatransport's LogSourceMetrics). */
public final class DroppedEventGroup {
    public static final int defaultCount = 0;
    public final String logSource;
    public final List records;

    public DroppedEventGroup(String logSource, List records) {
        this.logSource = logSource;
        this.records = records;
    }
}
