package app.core;

public final class FileUtils {
    /** Set once the box start has cleaned up and the core may be used. */
    public static volatile boolean sdkReady;

    private FileUtils() {
    }
}
