/*
 * The four values are set once by the constructor and read through public final fields.
 */
package app.core;

import java.util.List;

/** What the event store reports about itself (datatransport's ClientMetrics). */
public final class LogMetrics {
    public final TimeWindow timeWindow;
    /**
     * The constructor keeps the caller's list itself, not a copy, so later changes to that list
     * show here.
     */
    public final List logSourceMetrics;
    public final DbSizeState globalMetrics;
    public final String appNamespace;

    public LogMetrics(TimeWindow timeWindow, List logSourceMetrics, DbSizeState globalMetrics, String appNamespace) {
        this.timeWindow = timeWindow;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
