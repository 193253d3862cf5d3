package app.core;

import java.io.File;

public final class CacheEntry2 {
    public final String key;
    public final FileRef file;
    public long length;
    public long lastModifiedTime;

    public CacheEntry2(String str, File file) {
        if (str == null) {
            throw new NullPointerException();
        }
        this.key = str;
        this.file = new FileRef(file);
        // -1 marks a value not yet known.
        this.length = -1L;
        this.lastModifiedTime = -1L;
    }

    public final long getLastModified() {
        // Read once and cached. File.lastModified returns 0 for a missing file, and that 0 is
        // cached too, since only negative values trigger a reread.
        if (this.lastModifiedTime < 0) {
            this.lastModifiedTime = this.file.file.lastModified();
        }
        return this.lastModifiedTime;
    }
}
