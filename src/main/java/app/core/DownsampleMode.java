package app.core;

/** How a request scales its image: PREFETCH keeps the source size, as a prefetch only warms the caches. */
public enum DownsampleMode {
    PREFETCH
}
