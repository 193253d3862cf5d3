package app.core;

/** A way to recover from a native library that failed to load; true when the load should be tried again (SoLoader's RecoveryStrategy). */
public interface RecoveryStrategy {
    boolean checkBaseApkExists(UnsatisfiedLinkError cause, LibrarySource[] sources);
}
