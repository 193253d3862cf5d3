package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;

public final class ConfigParser {
    /** The latest snapshot; nothing found until read runs. */
    public static volatile ConfigSnapshot current = new ConfigSnapshot(false, false, false);

    private ConfigParser() {
    }

    /** Checks the device now and keeps the result as current. */
    public static ConfigSnapshot read(Context context) {
        boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        boolean emulated = Build.FINGERPRINT.startsWith("generic") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
        current = new ConfigSnapshot(Debug.isDebuggerConnected(), rooted, emulated);
        return current;
    }
}
