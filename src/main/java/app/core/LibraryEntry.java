package app.core;

/** A native library that a source holds, by its file name (SoLoader's Dso). */
public final class LibraryEntry {
    public final String fileName;

    public LibraryEntry(String fileName) {
        this.fileName = fileName;
    }
}
