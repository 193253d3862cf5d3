package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

/**
 * A platform bitmap decoder: its bitmap pool, decode buffers and options, and the size in bytes
 * of the bitmap that a decode of width x height with the given options needs.
 */
public abstract class BitmapDecoderBase implements PlatformDecoder {
    public final Pool bitmapPool;
    public final DecodeSettings decodeBuffers;
    public final PlatformDecoderOptions options;

    public BitmapDecoderBase(Pool bitmapPool, DecodeSettings decodeBuffers, PlatformDecoderOptions options) {
        this.bitmapPool = bitmapPool;
        this.decodeBuffers = decodeBuffers;
        this.options = options;
    }

    public abstract int createBitmapSize(int width, int height, BitmapFactory.Options options);

    @Override
    public SharedReference decodeFromEncoded(EncodedPicture picture, Bitmap.Config config, ColorSpace colorSpace) {
        return decodeJpeg(picture, config, picture.bytes.length, colorSpace);
    }

    @Override
    public SharedReference decodeJpeg(EncodedPicture picture, Bitmap.Config config, int length, ColorSpace colorSpace) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inPreferredColorSpace = colorSpace;
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture.bytes, 0, Math.min(length, picture.bytes.length), options);
        if (bitmap == null) {
            throw new DecodeFailure("the platform decoder returned no bitmap", picture);
        }
        return new SharedReference(bitmap);
    }
}
