package app.core;

/** Builds a message (protobuf-lite's MessageLite.Builder). */
public interface MessageLike {
    ProtoMessage build();
}
