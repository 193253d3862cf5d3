package app.core;

/** Whether a loaded image is kept in the disk cache. */
public enum DiskCacheMode {
    AUTOMATIC,
    NONE
}
