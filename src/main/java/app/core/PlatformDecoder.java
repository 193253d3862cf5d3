package app.core;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

/** Decodes encoded pictures into bitmaps with the platform's decoder. */
public interface PlatformDecoder {
    SharedReference decodeFromEncoded(EncodedPicture picture, Bitmap.Config config, ColorSpace colorSpace);

    /** Decodes the first length bytes of a JPEG, which may not have arrived whole. */
    SharedReference decodeJpeg(EncodedPicture picture, Bitmap.Config config, int length, ColorSpace colorSpace);
}
