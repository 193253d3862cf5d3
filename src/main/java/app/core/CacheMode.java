package app.core;

/** Whether a cache is read and written for a request (Coil's CachePolicy). */
public enum CacheMode {
    ENABLED, READ_ONLY, WRITE_ONLY, DISABLED
}
