package app.core;

import android.graphics.Bitmap;

/**
 * A decoded bitmap as a resource: its size is the bitmap's allocation, and recycle gives it back to its pool or
 * frees its pixels.
 */
public final class BitmapResource implements ReleasableResource {
    public final Bitmap bitmap;
    /** Where recycle hands the bitmap back; null frees its pixels. */
    public final BitmapRecycler pool;

    public BitmapResource(Bitmap bitmap) {
        this(bitmap, null);
    }

    public BitmapResource(Bitmap bitmap, BitmapRecycler pool) {
        this.bitmap = bitmap;
        this.pool = pool;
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
        if (pool != null) {
            pool.recycleBitmap(bitmap);
            return;
        }
        this.bitmap.recycle();
    }
}
