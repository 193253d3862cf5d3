package app.core;

/** Takes back a value a client is done with. */
public interface ValueReleaser {
    void release(Object value);
}
