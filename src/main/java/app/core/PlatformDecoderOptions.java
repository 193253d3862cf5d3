package app.core;

/**
 * The options that a platform decoder is made with.
 */
public final class PlatformDecoderOptions {
}
