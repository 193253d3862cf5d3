/*
 * Pairs a non-null key with its file, leaving length and modification time at -1 until they are
 * read.
 */
package app.core;

import java.io.File;

public final class DiskStorageEntry {
    public final String key;
    public final FileRef file;
    public long length;
    public long lastModifiedTime;

    public DiskStorageEntry(String key, File file) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.key = key;
        this.file = new FileRef(file);
        this.length = -1L;
        this.lastModifiedTime = -1L;
    }

    public final long getLastModified() {
        // -1 marks not yet read; a missing file yields 0 from File.lastModified, which is then
        // cached like any other time.
        if (this.lastModifiedTime < 0) {
            this.lastModifiedTime = this.file.file.lastModified();
        }
        return this.lastModifiedTime;
    }
}
