package app.core;

/** A buffer of bytes. */
public final class Buffer2 {
}
