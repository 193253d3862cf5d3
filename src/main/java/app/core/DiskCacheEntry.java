/*
 * Tracks one cache entry's two on-disk value files for its owning SnapshotStore and opens a read
 * snapshot of them. The constructor derives clean and temporary paths from the key in the store's
 * directory. openSnapshot checks readability and editor state, opens each clean file as a source,
 * and hands the sources with a copy of the lengths to an EntrySnapshot. If a clean file is
 * missing, it closes whatever was opened and removes the entry from the store.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class DiskCacheEntry {
    public final ArrayList cleanFiles;
    public final ArrayList dirtyFiles;
    public boolean hasErrors;
    public final String key;
    public final long[] lengths;
    public final SnapshotStore cache;
    public boolean readable;
    public EntryEditor currentEditor;
    public int writeCount;
    public long sequenceNumber;

    public DiskCacheEntry(SnapshotStore cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[2];
        this.cleanFiles = new ArrayList();
        this.dirtyFiles = new ArrayList();
        // For key "abc" this yields abc.0 and abc.1 as clean files and abc.0.tmp and abc.1.tmp as
        // dirty files; setLength cuts the builder back to "abc." before each index.
        StringBuilder sb = new StringBuilder(key);
        sb.append('.');
        int length = sb.length();
        for (int i = 0; i < 2; i++) {
            sb.append(i);
            this.cleanFiles.add(new File(this.cache.directory, sb.toString()));
            sb.append(".tmp");
            this.dirtyFiles.add(new File(this.cache.directory, sb.toString()));
            sb.setLength(length);
        }
    }

    public final EntrySnapshot openSnapshot() throws CloneNotSupportedException {
        if (!this.readable) {
            return null;
        }
        SnapshotStore store = this.cache;
        // Without open-file support, an entry that is being edited or is marked with errors yields
        // no snapshot.
        if (!store.allowsOpenFiles && (this.currentEditor != null || this.hasErrors)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        // Cloning gives the snapshot its own lengths array, so later writes to this entry's
        // lengths do not reach it.
        long[] lengthsCopy = (long[]) this.lengths.clone();
        int i = 0;
        try {
            while (i < 2) {
                File file = (File) this.cleanFiles.get(i);
                FileReadSource fileSource = FileUtils.fileReader(file);
                Object source = fileSource;
                if (!store.allowsOpenFiles) {
                    // writeCount grows by one for each source wrapped in an EntrySource, which
                    // receives the store and this entry.
                    this.writeCount++;
                    source = new EntrySource(fileSource, store, this);
                }
                arrayList.add(source);
                i++;
            }
            return new EntrySnapshot(this.cache, this.key, this.sequenceNumber, arrayList, lengthsCopy);
        } catch (FileNotFoundException unused) {
            // Sources opened before the missing file are closed. If removing the entry then fails,
            // the method still returns null.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                HexCharUtils.closeQuietly((ReadSource) it.next());
            }
            try {
                this.cache.removeEntry(this);
                return null;
            } catch (IOException unused2) {
                return null;
            }
        }
    }
}
