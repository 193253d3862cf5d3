/*
 * Contract exposing two directories, one for cache data and one for persistent files.
 */
package app.core;

import java.io.File;

public interface StorageDirectories {
    File getCacheDirectory();

    File getPersistentFilesDirectory();
}
