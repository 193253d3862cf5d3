/*
 * Copies its two fields into a new ProtoType on each build call.
 */
package app.core;

/** Builds ProtoType values. */
public final class ProtoTypeBuilder {
    public int bitField;
    public boolean nullable;

    public ProtoType build() {
        ProtoType type = new ProtoType();
        type.bitField = bitField;
        type.nullable = nullable;
        return type;
    }
}
