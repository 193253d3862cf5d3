package app.core;

/**
 * The pool of decode buffers that a platform decoder is made with.
 */
public interface DecodeSettings {
}
