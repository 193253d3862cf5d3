package app.core;

/** A constructor (kotlin-reflect's ProtoBuf.Constructor). */
public final class ConstructorProto extends CallableProto {
}
