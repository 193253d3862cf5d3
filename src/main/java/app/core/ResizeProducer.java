package app.core;

/** Resizes and rotates the encoded images of requests (Fresco's ResizeAndRotateProducer): the factory of its output buffers. */
public final class ResizeProducer {
    public final BufferFactory bufferFactory;

    public ResizeProducer(BufferFactory bufferFactory) {
        this.bufferFactory = bufferFactory;
    }
}
