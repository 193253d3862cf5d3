package app.core;

import android.graphics.BitmapFactory;

/**
 * A platform bitmap decoder: its bitmap pool, decode buffers and options, and the size in bytes
 * of the bitmap that a decode of width x height with the given options needs.
 */
public abstract class BitmapDecoderBase {
    public final Pool bitmapPool;
    public final DecodeSettings decodeBuffers;
    public final PlatformDecoderOptions options;

    public BitmapDecoderBase(Pool bitmapPool, DecodeSettings decodeBuffers, PlatformDecoderOptions options) {
        this.bitmapPool = bitmapPool;
        this.decodeBuffers = decodeBuffers;
        this.options = options;
    }

    public abstract int createBitmapSize(int width, int height, BitmapFactory.Options options);
}
