package app.core;

import java.util.ArrayList;
import java.util.List;

/** Collects the parts of LogMetrics while the store reads them (datatransport's ClientMetrics.Builder). */
public final class LogMetricsBuilder {
    public final List droppedEvents = new ArrayList();
    public TimeWindow timeWindow;
    public DbSizeState dbSizeState;
    public String packageName;
}
