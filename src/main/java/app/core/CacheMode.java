package app.core;

/** Whether a cache is read and written for a request (Coil's CachePolicy). */
public enum CacheMode {
    ENABLED(true), READ_ONLY(true), WRITE_ONLY(false), DISABLED(false);

    public final boolean readEnabled;

    CacheMode(boolean readEnabled) {
        this.readEnabled = readEnabled;
    }
}
