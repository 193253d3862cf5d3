package app.core;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * A still image holding its own reference to the decoded bitmap, with the picture's quality,
 * rotation and EXIF orientation. close releases that reference.
 */
public final class StaticBitmapImage extends BaseDecodedImage implements Closeable {
    public final SharedReference reference;
    public final ImageQuality quality;
    public final int rotation;
    public final int orientation;

    public StaticBitmapImage(SharedReference reference, ImageQuality quality, int rotation, int orientation) {
        super((Bitmap) reference.get());
        this.reference = reference.cloneReference();
        this.quality = quality;
        this.rotation = rotation;
        this.orientation = orientation;
    }

    @Override
    public void close() {
        reference.close();
    }
}
