package app.core;

/**
 * A type in Kotlin metadata (kotlin-reflect's ProtoBuf.Type), with its extensions; bit 0x2 of bitField records that
 * nullable is set.
 */
public final class ProtoType extends ExtendableMessage {
    public int bitField;
    public boolean nullable;

    public static ProtoTypeBuilder toBuilder(ProtoType type) {
        ProtoTypeBuilder builder = new ProtoTypeBuilder();
        builder.bitField = type.bitField;
        builder.nullable = type.nullable;
        return builder;
    }
}
