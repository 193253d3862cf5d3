package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * Sets up a platform decode once the image's size is known (Glide's DefaultOnHeaderDecodedListener): an image
 * larger than the requested width and height is scaled down to fit them, keeping its aspect ratio, and pixels are
 * decoded into software memory unless the options ask for a hardware config.
 */
public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int width;
    public final int height;
    public final DecodeOptions options;

    public HeaderDecodedListener(int width, int height, DecodeOptions options) {
        this.width = width;
        this.height = height;
        this.options = options;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        if (options == null || options.bitmapConfig != Bitmap.Config.HARDWARE) {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        }
        Size size = info.getSize();
        if (width > 0 && height > 0 && (size.getWidth() > width || size.getHeight() > height)) {
            float scale = Math.min(width / (float) size.getWidth(), height / (float) size.getHeight());
            decoder.setTargetSize(Math.max(1, Math.round(size.getWidth() * scale)), Math.max(1, Math.round(size.getHeight() * scale)));
        }
    }
}
