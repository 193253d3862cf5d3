package app.core;

import java.util.concurrent.ExecutorService;

/**
 * The step of the image pipeline that resizes and rotates the encoded images of its input step on
 * the executor, into buffers of the buffer factory, when enabled, with the transcoders of
 * transcoderFactory.
 */
public final class ImageTask {
    public final ExecutorService executor;
    public final TaggedHolder bufferFactory;
    public final FetchRequest input;
    public final boolean enabled;
    public final ResultListener transcoderFactory;

    public ImageTask(ExecutorService executor, TaggedHolder bufferFactory, FetchRequest input, boolean enabled, ResultListener transcoderFactory) {
        this.executor = executor;
        this.bufferFactory = bufferFactory;
        this.input = input;
        this.enabled = enabled;
        this.transcoderFactory = transcoderFactory;
    }
}
