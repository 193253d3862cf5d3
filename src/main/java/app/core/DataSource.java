package app.core;

/**
 * Where a loaded image came from.
 */
public enum DataSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK
}
