package app.core;

/** A JVM field signature: name (field 1) and desc (field 2) as string-table indexes (kotlin-reflect's JvmFieldSignature). */
public final class SubFieldValue extends MessageBase {
    public static final SubFieldValue EMPTY = new FieldValueBuilder(0).buildSubField();

    /** Bit 0x1 marks name as set, 0x2 desc. */
    public final int bitField;
    public final int name;
    public final int desc;

    public SubFieldValue(FieldValueBuilder builder) {
        this.bitField = builder.bitField;
        this.name = builder.name;
        this.desc = builder.desc;
        this.unknownFields = builder.unknownFields;
    }
}
