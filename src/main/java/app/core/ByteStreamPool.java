package app.core;

/** Pooled byte streams. */
public class ByteStreamPool {
}
