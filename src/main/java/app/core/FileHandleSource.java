/*
 * Wraps a source handle together with its file system and metadata behind a closed flag guarded by
 * one lock object. Callers get the handle through source() until close() runs; after that,
 * source() and sourceOrNull() throw IllegalStateException. close() sets the flag and closes the
 * handle while holding that same lock.
 */
package app.core;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;

public final class FileHandleSource implements SourceProvider {
    public final AppFileSystem fileSystem;
    public final Object lock;
    public final MergedValue metadata;
    public final SourceHandle source;
    public boolean closed;

    public FileHandleSource(SourceHandle source, AppFileSystem fileSystem, MergedValue metadata) {
        this.fileSystem = fileSystem;
        this.metadata = metadata;
        this.lock = new Object();
        this.source = source;
    }

    @Override // app.core.SourceProvider
    public AppFileSystem getFileSystem() {
        return this.fileSystem;
    }

    @Override // app.core.SourceProvider
    public SourceHandle source() {
        SourceHandle sourceLocked;
        synchronized (this.lock) {
            if (!this.closed) {
                sourceLocked = this.source;
                if (sourceLocked == null) {
                    // Without a source this always ends in a NullPointerException.
                    AppFileSystem fileSystem = this.fileSystem;
                    Intrinsics.checkNotNull(null);
                    fileSystem.source(null);
                    throw null;
                }
            } else {
                throw new IllegalStateException("closed");
            }
        }
        return sourceLocked;
    }

    @Override // app.core.SourceProvider
    public Defaults sourceOrNull() {
        synchronized (this.lock) {
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
        }
        return null;
    }

    @Override // app.core.SourceProvider
    public void close() {
        synchronized (this.lock) {
            // The flag is set before closing the handle, so the wrapper stays closed even if
            // close() throws a RuntimeException, which is rethrown; checked exceptions are
            // dropped. The field is not cleared, so a second close() closes the handle again.
            this.closed = true;
            Closeable closeable = this.source;
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception unused) {
                }
            }
        }
    }

    @Override // app.core.SourceProvider
    public MergedValue getMetadata() {
        return this.metadata;
    }
}
