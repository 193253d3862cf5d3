package app.core;

import android.util.SparseArray;

/**
 * Pooled values in buckets by size, the buckets in a list from most (head) to least (tail) recently used
 * (Fresco's BucketMap). Callers lock the map around each use.
 */
public final class SizeBucketMap {
    public final int kind;
    public final SparseArray buckets = new SparseArray();
    public SizeBucket head;
    public SizeBucket tail;

    public SizeBucketMap(int kind) {
        this.kind = kind;
    }

    /** Puts a value back in the bucket of its size, which becomes the most recently used. */
    public synchronized void release(int size, Object value) {
        SizeBucket bucket = (SizeBucket) buckets.get(size);
        if (bucket == null) {
            bucket = new SizeBucket(size);
            buckets.put(size, bucket);
        }
        bucket.values.addLast(value);
        if (head != bucket) {
            unlink(bucket);
            bucket.next = head;
            if (head != null) {
                head.prev = bucket;
            }
            head = bucket;
            if (tail == null) {
                tail = bucket;
            }
        }
    }

    /** Takes the bucket out of the list; it stays in buckets. */
    public void unlink(SizeBucket bucket) {
        if (bucket.prev != null) {
            bucket.prev.next = bucket.next;
        }
        if (bucket.next != null) {
            bucket.next.prev = bucket.prev;
        }
        if (head == bucket) {
            head = bucket.next;
        }
        if (tail == bucket) {
            tail = bucket.prev;
        }
        bucket.prev = null;
        bucket.next = null;
    }
}
