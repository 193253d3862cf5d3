package app.core;

import android.graphics.Bitmap;
import android.os.Build;
import kotlin.reflect.KProperty;

/** Reads a property delegated to a lazy value (kotlin-reflect's storage getValue). */
public final class LazyGetter {
    private LazyGetter() {
    }

    public static Object getValue(LazyValue lazyValue, KProperty property) {
        return lazyValue.invoke();
    }

    /** Hardware bitmaps (API 26) live in graphics memory and cannot be drawn into. */
    public static boolean isHardware(Bitmap.Config config) {
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE;
    }
}
