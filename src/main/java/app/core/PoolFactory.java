package app.core;

/** Creates a new object for a pool when none is free. */
public interface PoolFactory {
    Object create();
}
