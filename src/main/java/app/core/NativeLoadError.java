package app.core;

/** A native library failed to load for a reason found while recovering (SoLoader's SoLoaderULError). */
public final class NativeLoadError extends UnsatisfiedLinkError {
    public NativeLoadError(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
