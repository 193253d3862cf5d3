package app.core;

/** A pool of memory chunks in fixed bucket sizes, smallest first (Fresco's MemoryChunkPool). */
public final class MemoryPool {
    public final int[] bucketSizes;

    public MemoryPool(int[] bucketSizes) {
        this.bucketSizes = bucketSizes;
    }
}
