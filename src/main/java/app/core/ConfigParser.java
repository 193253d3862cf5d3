package app.core;

import org.json.JSONObject;

/** Reads the optional numbers of an AmneziaWG server entry; each gives null when absent or unusable. */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** The int at key when it lies within min..max. */
    public static Number optNumberInRange(JSONObject entry, String key, int min, int max) {
        Integer value = OutboundBuilder.optIntOrNull(entry, key);
        return value != null && value >= min && value <= max ? value : null;
    }

    /** The number written in hex digits at key. */
    public static Number optHexNumber(JSONObject entry, String key) {
        String text = OutboundBuilder.optNonBlankString(entry, key);
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text.trim(), 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Number optLongNumber(JSONObject entry, String key) {
        if (!entry.has(key) || entry.isNull(key)) {
            return null;
        }
        try {
            return entry.getLong(key);
        } catch (Exception e) {
            return null;
        }
    }
}
