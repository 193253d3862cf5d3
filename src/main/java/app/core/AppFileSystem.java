package app.core;

/**
 * A file system that opens the file at a path as a source.
 */
public interface AppFileSystem {
    SourceHandle source(Defaults path);
}
