/*
 * Callers set the public fields directly, in any order, then call build(); it can be called again
 * after changes.
 */
package app.core;

import java.util.Map;

/** Collects the parts of a LogEvent (datatransport's EventInternal.Builder). */
public final class LogEventBuilder {
    public String transportName;
    public Integer code;
    public EventPayload payload;
    public long timestampMs;
    public long uptimeMs;
    public Map metadata;

    /**
     * Fields are passed through unchecked, so any left unset reach the LogEvent as null or zero.
     */
    public LogEvent build() {
        return new LogEvent(transportName, code, payload, timestampMs, uptimeMs, metadata);
    }
}
