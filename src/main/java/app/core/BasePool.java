package app.core;

import android.util.SparseArray;

/**
 * A pool that keeps values in buckets by their bucketed size. get reuses a free value of the
 * bucket or allocates a new one; release keeps a reusable value in its bucket while the bucket has
 * room, and frees it otherwise, also when no bucket of its size was ever used.
 */
public abstract class BasePool implements Pool {
    public final MemoryRegistry memoryRegistry;
    public final PoolParams poolParams;
    public final PoolStatsTracker statsTracker;
    public final SparseArray<ObjectPool> buckets = new SparseArray<>();

    public BasePool(MemoryRegistry memoryRegistry, PoolParams poolParams, PoolStatsTracker statsTracker) {
        this.memoryRegistry = memoryRegistry;
        this.poolParams = poolParams;
        this.statsTracker = statsTracker;
    }

    public abstract Object alloc(int bucketedSize);

    public abstract void free(Object value);

    public abstract int getBucketedSize(int requestSize);

    public abstract int getBucketedSizeForValue(Object value);

    public abstract int getSizeInBytes(int bucketedSize);

    public boolean isReusable(Object value) {
        return true;
    }

    public Object getValue(ObjectPool bucket) {
        return bucket.take();
    }

    @Override
    public synchronized Object get(int size) {
        int bucketedSize = getBucketedSize(size);
        ObjectPool bucket = this.buckets.get(bucketedSize);
        if (bucket == null) {
            bucket = new ObjectPool(getSizeInBytes(bucketedSize), this.poolParams.maxBucketLength, 0);
            this.buckets.put(bucketedSize, bucket);
        }
        Object value = getValue(bucket);
        if (value == null) {
            value = alloc(bucketedSize);
        }
        bucket.inUseLength++;
        return value;
    }

    @Override
    public synchronized void release(Object value) {
        ObjectPool bucket = this.buckets.get(getBucketedSizeForValue(value));
        if (bucket != null && bucket.inUseLength > 0) {
            bucket.inUseLength--;
        }
        if (bucket != null && isReusable(value) && bucket.items.size() < bucket.maxLength) {
            bucket.items.add(value);
        } else {
            free(value);
        }
    }
}
