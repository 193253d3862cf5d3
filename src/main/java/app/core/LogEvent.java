package app.core;

import java.util.Map;

/** One event of a transport: its payload, times, optional code and metadata (datatransport's EventInternal). */
public final class LogEvent {
    public final String transportName;
    public final Integer code;
    public final EventPayload payload;
    public final long timestampMs;
    public final long uptimeMs;
    public final Map metadata;

    public LogEvent(String transportName, Integer code, EventPayload payload, long timestampMs, long uptimeMs, Map metadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.timestampMs = timestampMs;
        this.uptimeMs = uptimeMs;
        this.metadata = metadata;
    }
}
