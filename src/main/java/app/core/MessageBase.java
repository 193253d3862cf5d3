package app.core;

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
}
