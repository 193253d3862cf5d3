/*
 * Supplies pool behaviour for Bitmaps with no bucket rounding: a request size is its own bucket,
 * and a bitmap's bucket is its allocation byte count. New entries are RGB_565 bitmaps one pixel
 * wide. Reused entries are erased to 0 before they are returned. Only bitmaps that are not
 * recycled and are mutable count as reusable.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * Pool of {@link Bitmap} instances.
 */
public final class BitmapPool extends BasePool implements Pool {

    public BitmapPool(MemoryRegistry memoryRegistry, PoolParams poolParams, PoolStatsTracker statsTracker) {
        super(memoryRegistry, poolParams, statsTracker);
        // getClass throws NullPointerException for a null memoryRegistry or statsTracker.
        memoryRegistry.getClass();
        statsTracker.getClass();
    }

    @Override
    public Object alloc(int bucketedSize) {
        int width = 1;
        // RGB_565 uses 2 bytes per pixel, so the height is half the size rounded up. For example,
        // 7 bytes gives height 4, a bitmap of 8 bytes.
        int height = (int) Math.ceil(bucketedSize / 2.0);
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    @Override
    public void free(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        bitmap.recycle();
    }

    @Override
    public int getBucketedSize(int requestSize) {
        return requestSize;
    }

    @Override
    public int getBucketedSizeForValue(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        return bitmap.getAllocationByteCount();
    }

    @Override
    public int getSizeInBytes(int bucketedSize) {
        // The bucket is already a byte count, so it is returned unchanged.
        return bucketedSize;
    }

    @Override
    public Object getValue(ObjectPool bucket) {
        Bitmap bitmap = (Bitmap) super.getValue(bucket);
        if (bitmap != null) {
            // Clears pixels left by the previous user. A null from the base pool passes through.
            bitmap.eraseColor(0);
        }
        return bitmap;
    }

    @Override
    public boolean isReusable(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        // A recycled or immutable bitmap is rejected for reuse.
        return !bitmap.isRecycled() && bitmap.isMutable();
    }
}
