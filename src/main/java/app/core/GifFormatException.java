package app.core;

import java.io.IOException;

/** A GIF stream that breaks the format. */
public final class GifFormatException extends IOException {
}
