package app.core;

/** A type (kotlin-reflect's ProtoBuf.Type). */
public final class ProtoType extends ExtendableMessage {
}
