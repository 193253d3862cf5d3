package app.core;

/** Base of the generated message builders (protobuf-lite's GeneratedMessageLite.Builder). */
public abstract class AbstractBuilder {
    public MessageStorage unknownFields = MessageStorage.EMPTY;

    public abstract ProtoMessage build();

    /** Parses a message from input and merges it into this builder. */
    public abstract AbstractBuilder mergeFromStream(InputStreamSource input, ExtensionRegistry extensions) throws InvalidProtocolException;

    public abstract AbstractBuilder mergeFromMessage(MessageBase message);
}
