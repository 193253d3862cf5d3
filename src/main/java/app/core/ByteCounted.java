package app.core;

/** Something whose size in bytes can be asked. */
public interface ByteCounted {
    long getByteCount();
}
