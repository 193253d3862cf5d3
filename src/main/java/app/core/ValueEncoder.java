package app.core;

import java.io.IOException;

/**
 * Encodes an object as one single value.
 */
public interface ValueEncoder {
    void encode(Object obj, ValueEncoderContext context) throws IOException;
}
