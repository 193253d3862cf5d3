package app.core;

import java.io.IOException;

/**
 * Decodes a source into a resource of width x height: handles tells whether it takes the source.
 */
public interface ResourceDecoder {
    boolean handles(Object source, DecodeOptions decodeOptions) throws IOException;

    ReleasableResource decode(Object source, int width, int height, DecodeOptions decodeOptions) throws IOException;
}
