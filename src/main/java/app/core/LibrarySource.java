package app.core;

/** A place native libraries are loaded from, such as the APK or a directory (SoLoader's SoSource). */
public interface LibrarySource {
    /** What the source is, for the log. */
    String describe();
}
