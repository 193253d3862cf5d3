package app.core;

/** Hands out its buffer again from the start. */
public interface BufferRewinder {
    Object rewindBuffer();
}
