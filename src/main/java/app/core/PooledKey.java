package app.core;

/** A lookup key that goes back to its pool when it is no longer needed. */
public interface PooledKey {
    void recycle();
}
