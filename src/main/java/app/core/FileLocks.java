package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/** Exclusive locks on lock files shared across processes (SoLoader's FileLocker). */
public final class FileLocks {
    private FileLocks() {
    }

    /** Makes directory if needed and blocks until lockFile's lock is held; closing releases it. */
    public static Closeable acquire(File directory, File lockFile) throws IOException {
        directory.mkdirs();
        RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
        try {
            FileLock lock = file.getChannel().lock();
            return () -> {
                lock.release();
                file.close();
            };
        } catch (IOException | RuntimeException e) {
            file.close();
            throw e;
        }
    }
}
