package app.core;

import java.io.IOException;

/**
 * Base of the generated messages (protobuf-lite's GeneratedMessageLite): the bytes of the fields it
 * does not know are kept. These messages have no required fields, so each is initialized.
 */
public abstract class MessageBase implements ProtoMessage {
    public MessageStorage unknownFields = MessageStorage.EMPTY;

    @Override
    public boolean isInitialized() {
        return true;
    }

    /** Writes the fields this message keeps encoded. */
    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        output.writeRaw(unknownFields.toByteArray());
    }
}
