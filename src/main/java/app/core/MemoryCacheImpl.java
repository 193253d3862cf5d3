package app.core;

import android.util.LruCache;

/**
 * An image memory cache: a strong cache bounded by the bytes of its bitmaps, and a weak cache
 * that keeps what the strong one evicts for as long as something else holds the image. Both are
 * used under lock.
 */
public final class MemoryCacheImpl {
    public final Object lock = new Object();
    public final WeakImageCache weakCache = new WeakImageCache();
    public final LruCache<CacheKey, CacheValue> strongCache;

    public MemoryCacheImpl(int maxBytes) {
        this.strongCache = new LruCache<CacheKey, CacheValue>(maxBytes) {
            @Override
            protected int sizeOf(CacheKey key, CacheValue value) {
                return value.image.bitmap.getAllocationByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, CacheKey key, CacheValue oldValue, CacheValue newValue) {
                if (evicted) {
                    weakCache.set(key, oldValue.image, oldValue.extras);
                }
            }
        };
    }
}
