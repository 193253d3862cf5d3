package app.core;

/** A protocol message (protobuf-lite's MessageLite). */
public interface ProtoMessage {
    boolean isInitialized();
}
