package app.core;

import android.os.SystemProperties;

/** Merged initializers; kind 26 gives the largest bitmap, in bytes, that the renderer draws. */
public final class ConfigBuilder implements BoxCloseCallback {
    /** The renderer's default limit: 100 MB. */
    private static final int DEFAULT_MAX_BITMAP_BYTES = 100 * 1024 * 1024;

    public final int kind;

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // The device may raise the limit through ro.hwui.max_texture_allocation_size.
        return Math.max(SystemProperties.getInt("ro.hwui.max_texture_allocation_size", 0), DEFAULT_MAX_BITMAP_BYTES);
    }
}
