package app.core;

import java.io.File;

/** One stored entry of the disk cache: its resource id and content file (Fresco's DefaultDiskStorage.EntryImpl). */
public final class CntEntry {
    public final String id;
    public final File file;

    public CntEntry(String id, File file) {
        this.id = id;
        this.file = file;
    }
}
