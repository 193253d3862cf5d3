package app.core;

/** An enum entry (kotlin-reflect's ProtoBuf.EnumEntry). */
public final class PackageProto extends ExtendableMessage {
}
