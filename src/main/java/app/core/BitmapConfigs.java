/*
 * Checks for the hardware bitmap config, which exists only from API 26.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Build;

/** Bitmap config checks (Coil's isHardware). */
public final class BitmapConfigs {
    private BitmapConfigs() {
    }

    public static boolean isHardware(Bitmap.Config config) {
        // The SDK check runs first, so Bitmap.Config.HARDWARE is never read on older releases,
        // where it does not exist. On those releases this returns false.
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE;
    }
}
