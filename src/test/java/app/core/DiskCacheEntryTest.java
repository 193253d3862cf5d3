/*
 * Tests for how a disk cache entry opens snapshots of its clean files. A helper builds an entry
 * "k" with two one-byte values. Each test then changes the entry's flags or files and checks
 * whether openSnapshot returns a snapshot. When the store is built with false, each open file in a
 * snapshot raises writeCount, and closing it lowers writeCount again.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskCacheEntryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A readable entry "k" whose two values are one byte each. */
    private DiskCacheEntry entry(boolean allowsOpenFiles) throws IOException {
        DiskCacheEntry entry = new DiskCacheEntry(new SnapshotStore(folder.getRoot(), allowsOpenFiles), "k");
        for (int i = 0; i < 2; i++) {
            // cleanFiles holds File objects here, one per value index. Each gets one byte so that
            // lengths[i] = 1 matches the file on disk.
            Files.write(((File) entry.cleanFiles.get(i)).toPath(), new byte[] {1});
            entry.lengths[i] = 1;
        }
        entry.readable = true;
        return entry;
    }

    @Test
    public void aSnapshotOpensEachCleanFileAndLocksTheEntryWhereOpenFilesCantBeDeleted() throws Exception {
        DiskCacheEntry entry = entry(false);
        // The dirty file for index 1 is named from the key, the index and a .tmp suffix in the
        // store directory.
        assertEquals(new File(folder.getRoot(), "k.1.tmp"), entry.dirtyFiles.get(1));
        EntrySnapshot snapshot = entry.openSnapshot();
        assertEquals(2, snapshot.sources.size());
        // One increment per opened source: two values give writeCount 2, which the closes below
        // bring back to 0.
        assertEquals(2, entry.writeCount);
        entry.lengths[0] = 7;
        // The snapshot keeps its own lengths, so changing the entry afterwards does not affect it.
        assertEquals(1, snapshot.lengths[0]);
        for (Object source : snapshot.sources) {
            ((ReadSource) source).close();
        }
        assertEquals(0, entry.writeCount);
        DiskCacheEntry unlocked = entry(true);
        // Where open files may be deleted, sources are plain file readers and writeCount stays 0.
        assertTrue(unlocked.openSnapshot().sources.get(0) instanceof FileReadSource);
        assertEquals(0, unlocked.writeCount);
    }

    @Test
    public void aVanishedFileRemovesTheEntry() throws Exception {
        DiskCacheEntry entry = entry(false);
        ((File) entry.cleanFiles.get(1)).delete();
        assertNull(entry.openSnapshot());
        // The failure also deletes the remaining clean file, and the source already opened is
        // released, so writeCount is back to 0.
        assertFalse(((File) entry.cleanFiles.get(0)).exists());
        assertEquals(0, entry.writeCount);
    }

    @Test
    public void noSnapshotOfAnUnreadableEntryNorWhereOpenFilesCantBeDeletedOfOneEditedOrBroken() throws Exception {
        DiskCacheEntry entry = entry(false);
        entry.readable = false;
        assertNull(entry.openSnapshot());
        entry.readable = true;
        entry.currentEditor = new EntryEditor();
        assertNull(entry.openSnapshot());
        entry.currentEditor = null;
        entry.hasErrors = true;
        assertNull(entry.openSnapshot());
        DiskCacheEntry edited = entry(true);
        edited.currentEditor = new EntryEditor();
        // An entry with an editor still gives a snapshot when the store reports that open files
        // can be deleted.
        assertNotNull(edited.openSnapshot());
    }
}
