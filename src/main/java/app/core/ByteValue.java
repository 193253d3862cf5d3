package app.core;

/** A byte constant of an annotation argument (kotlin-reflect's ByteValue). */
public final class ByteValue extends LiteralBase {
    public ByteValue(byte value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().typeOf(PrimitiveType.BYTE);
    }
}
