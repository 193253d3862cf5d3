package app.core;

/** A property (kotlin-reflect's ProtoBuf.Property). */
public final class ProtoContainer extends CallableProto {
}
