package app.core;

import java.io.IOException;

/** A protobuf message that writes its fields in the wire format. */
public interface ProtoMessage {
    void writeTo(ProtoOutput output) throws IOException;
}
