package app.core;

/** A type parameter (kotlin-reflect's ProtoBuf.TypeParameter). */
public final class TypeProto extends ExtendableMessage {
}
