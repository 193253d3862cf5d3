package app.core;

import java.util.List;

/**
 * The table of types in Kotlin metadata (kotlin-reflect's ProtoBuf.TypeTable): bit 0x1 of bitField
 * records that firstNullable is set, the index from which types are nullable.
 */
public final class ProtoTypeTable {
    public List<ProtoType> types;
    public int bitField;
    public int firstNullable;
}
