package app.core;

/** A JVM method signature: name (field 1) and desc (field 2) as string-table indexes (kotlin-reflect's JvmMethodSignature). */
public final class FieldValue extends MessageBase {
    public static final FieldValue EMPTY = new FieldValueBuilder(1).buildField();

    /** Bit 0x1 marks name as set, 0x2 desc. */
    public final int bitField;
    public final int name;
    public final int desc;

    public FieldValue(FieldValueBuilder builder) {
        this.bitField = builder.bitField;
        this.name = builder.name;
        this.desc = builder.desc;
        this.unknownFields = builder.unknownFields;
    }

    /** A builder that starts from value. */
    public static FieldValueBuilder toBuilder(FieldValue value) {
        return new FieldValueBuilder(1).mergeField(value);
    }
}
