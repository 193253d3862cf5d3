package app.core;

/** A cache of at most maxSize models (Glide's ModelCache); nothing here reads it yet. */
public final class BoundedCache {
    public final long maxSize;

    public BoundedCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
