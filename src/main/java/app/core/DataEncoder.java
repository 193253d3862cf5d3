package app.core;

import java.io.IOException;

/**
 * Context that an object encoder writes the fields of one object into.
 */
public interface DataEncoder {
    DataEncoder add(FieldDescriptor fieldDescriptor, int value) throws IOException;

    DataEncoder add(FieldDescriptor fieldDescriptor, long value) throws IOException;

    DataEncoder add(FieldDescriptor fieldDescriptor, Object value) throws IOException;
}
