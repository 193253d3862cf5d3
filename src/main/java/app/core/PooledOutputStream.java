package app.core;

import java.io.ByteArrayOutputStream;

/** An output stream into memory of its pool, starting at the given capacity (Fresco's MemoryPooledByteBufferOutputStream). */
public final class PooledOutputStream extends ByteArrayOutputStream {
    public final MemoryPool pool;

    public PooledOutputStream(MemoryPool pool, int initialCapacity) {
        super(initialCapacity);
        this.pool = pool;
    }

    /** The bytes written so far, as a buffer of their own. */
    public byte[] toBuffer() {
        return toByteArray();
    }
}
