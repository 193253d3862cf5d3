package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import java.io.File;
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

    /** The latest snapshot; nothing found until read runs. */
    public static volatile ConfigSnapshot current = new ConfigSnapshot(false, false, false);

    /** Checks the device now and keeps the result as current. */
    public static ConfigSnapshot read(Context context) {
        boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        boolean emulated = Build.FINGERPRINT.startsWith("generic") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
        current = new ConfigSnapshot(Debug.isDebuggerConnected(), rooted, emulated);
        return current;
    }
}
