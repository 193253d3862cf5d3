package app.core;

/** Hears native library loads (SoLoader's Observer). */
public interface NativeLoadListener {
}
