package app.core;

import java.util.List;

/**
 * One log entry: when, the message, its code and level, and what it is about.
 */
public final class LogEntry {
    public final long timestamp;
    public final String message;
    public final String code;
    public final String level;
    public final Long duration;
    public final String updateId;
    public final String assetId;
    public final List stacktrace;

    public LogEntry(long timestamp, String message, String code, String level, Long duration, String updateId, String assetId, List stacktrace) {
        this.timestamp = timestamp;
        this.message = message;
        this.code = code;
        this.level = level;
        this.duration = duration;
        this.updateId = updateId;
        this.assetId = assetId;
        this.stacktrace = stacktrace;
    }
}
