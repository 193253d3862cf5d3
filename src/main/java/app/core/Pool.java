package app.core;

/**
 * A pool of values by size: get hands out a value for a size, release takes one back.
 */
public interface Pool {
    Object get(int size);

    void release(Object value);
}
