package app.core;

import java.io.File;
import java.io.IOException;

/**
 * A cache of files in one directory (OkHttp's DiskLruCache), as its entries use it: where their
 * files lie, whether open files may be deleted, and the removal of an entry.
 */
public final class SnapshotStore {
    public final File directory;
    /** False on file systems that can't delete open files: then open sources lock their entry. */
    public final boolean allowsOpenFiles;
    /** Set once writing the journal failed. */
    public boolean hasErrors;

    public SnapshotStore(File directory, boolean allowsOpenFiles) {
        this.directory = directory;
        this.allowsOpenFiles = allowsOpenFiles;
    }

    /**
     * Deletes the entry's clean files. An entry still read or edited where open files can't be
     * deleted is only marked (hasErrors), and goes when its last source closes.
     */
    public final synchronized boolean removeEntry(DiskCacheEntry entry) throws IOException {
        if (!this.allowsOpenFiles && (entry.writeCount > 0 || entry.currentEditor != null)) {
            entry.hasErrors = true;
            return true;
        }
        for (int i = 0; i < 2; i++) {
            File file = (File) entry.cleanFiles.get(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            entry.lengths[i] = 0L;
        }
        return true;
    }
}
