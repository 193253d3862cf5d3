package app.core;

import android.os.SystemProperties;

import java.util.regex.Pattern;

/**
 * Initializers of lazily made values, one per kind: kind 3 makes the pattern that splits a Content-Range header
 * ("bytes 0-99/200") into its parts; kind 26 gives the largest bitmap, in bytes, that the renderer draws.
 */
public final class ConfigBuilder implements BoxCloseCallback {
    /** The renderer's default limit: 100 MB. */
    private static final int DEFAULT_MAX_BITMAP_BYTES = 100 * 1024 * 1024;

    public final int kind;

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 3:
                return Pattern.compile("[-/ ]");
            case 26:
                // The device may raise the limit through ro.hwui.max_texture_allocation_size.
                return Math.max(SystemProperties.getInt("ro.hwui.max_texture_allocation_size", 0), DEFAULT_MAX_BITMAP_BYTES);
            default:
                throw new IllegalStateException("No initializer of kind " + this.kind);
        }
    }
}
