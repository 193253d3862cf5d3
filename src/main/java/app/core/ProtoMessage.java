package app.core;

import java.io.IOException;

/** A protocol message (protobuf-lite's MessageLite). */
public interface ProtoMessage {
    boolean isInitialized();

    void writeTo(ProtoOutput output) throws IOException;
}
