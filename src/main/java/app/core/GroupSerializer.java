package app.core;

import java.io.IOException;

/** Writes a message's fields through a writer (protobuf-lite's Schema.writeTo). */
public interface GroupSerializer {
    void writeTo(ProtoMessage message, Object writer) throws IOException;
}
