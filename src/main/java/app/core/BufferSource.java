package app.core;

/** A source of buffered bytes. */
public class BufferSource {
}
