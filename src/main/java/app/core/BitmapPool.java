package app.core;

import android.graphics.Bitmap;

/**
 * Pool of {@link Bitmap} instances.
 */
public final class BitmapPool extends BasePool implements Pool {

    public BitmapPool(MemoryRegistry config, PoolParams constraints, PoolStatsTracker clock) {
        super(config, constraints, clock);
        // getClass throws NullPointerException for a null config or clock.
        config.getClass();
        clock.getClass();
    }

    @Override
    public Object alloc(int wkbOutputType) {
        int width = 1;
        // RGB_565 uses 2 bytes per pixel, so a request of 7 gives a 1x4 bitmap of 8 bytes.
        int height = (int) Math.ceil(wkbOutputType / 2.0);
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    @Override
    public void free(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        bitmap.recycle();
    }

    @Override
    public int getBucketedSize(int supportedDimension) {
        return supportedDimension;
    }

    @Override
    public int getBucketedSizeForValue(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        // The reported size is the allocation byte count, which can exceed the requested size.
        return bitmap.getAllocationByteCount();
    }

    @Override
    public int getSizeInBytes(int supportedDimension) {
        return supportedDimension;
    }

    @Override
    public Object getValue(ObjectPool constraints) {
        Bitmap bytes = (Bitmap) super.getValue(constraints);
        if (bytes != null) {
            // Reused bitmaps are filled with color 0 so earlier pixels do not carry over.
            bytes.eraseColor(0);
        }
        return bytes;
    }

    @Override
    public boolean isReusable(Object value) {
        Bitmap bitmap = (Bitmap) value;
        bitmap.getClass();
        // Recycled or immutable bitmaps are never handed out again.
        return !bitmap.isRecycled() && bitmap.isMutable();
    }
}
