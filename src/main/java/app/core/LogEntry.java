package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log entry: when, the message, its code and level, and what it is about. It is serialized as a
 * JSON object, leaving out the fields that are null.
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

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp).put("message", message).put("code", code).put("level", level);
            json.putOpt("duration", duration).putOpt("updateId", updateId).putOpt("assetId", assetId);
            if (stacktrace != null) {
                json.put("stacktrace", new JSONArray(stacktrace));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
