package app.core;

import android.graphics.Bitmap;

/**
 * A decoded bitmap as a resource: its size is the bitmap's allocation, and recycle frees its pixels.
 */
public final class BitmapResource implements ReleasableResource {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Class getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public Object get() {
        return this.bitmap;
    }

    @Override
    public int getSize() {
        return this.bitmap.getAllocationByteCount();
    }

    @Override
    public void recycle() {
        this.bitmap.recycle();
    }
}
