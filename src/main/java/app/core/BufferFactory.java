package app.core;

/** Makes pooled byte buffers from its pool (Fresco's MemoryPooledByteBufferFactory). */
public final class BufferFactory {
    public final Object pool;

    public BufferFactory(Object pool) {
        this.pool = pool;
    }
}
