package app.core;

/** An unsigned constant of an annotation argument, kept in its signed Java type (kotlin-reflect's UByteValue, UShortValue, UIntValue and ULongValue). */
public final class UnsignedValue extends LiteralBase {
    public UnsignedValue(byte value) {
        super(value);
    }

    public UnsignedValue(short value) {
        super(value);
    }

    public UnsignedValue(int value) {
        super(value);
    }

    public UnsignedValue(long value) {
        super(value);
    }

    /** kotlin.UByte, kotlin.UShort, kotlin.UInt or kotlin.ULong. */
    @Override
    public TopLevelType getType(Module module) {
        String signed = value instanceof Byte ? "Byte" : value instanceof Short ? "Short" : value instanceof Integer ? "Int" : "Long";
        return new BoundType(new TypeConstructor("kotlin.U" + signed));
    }
}
