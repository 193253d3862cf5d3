package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Decodes images into bitmap resources, sampled down by the largest power of two that keeps the
 * bitmap at least as large as the requested width and height (a size of 0 or less keeps the
 * full size).
 */
public final class ResourceDecoderFactory {
    public static final DecodeCallbacks DEFAULT_CALLBACKS = (bitmap, pool) -> {
    };
    public final ArrayList parsers;
    public final Object arrayPool;

    public ResourceDecoderFactory(ArrayList parsers, Object arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    public ReleasableResource decode(ImageDataReader reader, int width, int height, DecodeOptions decodeOptions, DecodeCallbacks callbacks) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        reader.decodeBitmap(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image");
        }
        int sampleSize = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = decodeOptions.bitmapConfig;
        Bitmap bitmap = reader.decodeBitmap(options);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        callbacks.onDecodeComplete(bitmap, null);
        return new BitmapResource(bitmap);
    }
}
