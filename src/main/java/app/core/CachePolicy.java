package app.core;

/** Whether an image load may read a cache. */
public enum CachePolicy {
    ENABLED(true),
    DISABLED(false);

    public final boolean readEnabled;

    CachePolicy(boolean readEnabled) {
        this.readEnabled = readEnabled;
    }
}
