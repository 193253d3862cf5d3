package app.core;

import android.graphics.Bitmap;
import android.os.Build;

public final class LazyGetter {
    private LazyGetter() {
    }

    /** Hardware bitmaps (API 26) live in graphics memory and cannot be drawn into. */
    public static boolean isHardware(Bitmap.Config config) {
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE;
    }
}
