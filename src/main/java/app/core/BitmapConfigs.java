package app.core;

import android.graphics.Bitmap;

/** Checks on bitmap configs. */
public final class BitmapConfigs {
    private BitmapConfigs() {
    }

    /** True for HARDWARE, whose pixels live only in graphics memory. */
    public static boolean isHardware(Bitmap.Config config) {
        return config == Bitmap.Config.HARDWARE;
    }
}
