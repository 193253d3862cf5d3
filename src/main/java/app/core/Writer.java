package app.core;

import java.io.IOException;

/**
 * Writes the fields of one object into an encoder context.
 */
public interface Writer {
    void write(Object obj, DataEncoder context) throws IOException;
}
