package app.core;

import java.util.ArrayDeque;

/** The pooled values of one size, linked into its map's recency list (Fresco's BucketMap.LinkedEntry). */
public final class SizeBucket {
    public final int key;
    public final ArrayDeque values = new ArrayDeque();
    public SizeBucket prev;
    public SizeBucket next;

    public SizeBucket(int key) {
        this.key = key;
    }
}
