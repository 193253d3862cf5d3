package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import java.io.File;

/** Rs's device check: whether a debugger is attached, an su binary exists or the build is an emulator's. */
public final class TamperCheck {
    private TamperCheck() {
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
