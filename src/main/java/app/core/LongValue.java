package app.core;

/** A long constant of an annotation argument (kotlin-reflect's LongValue). */
public final class LongValue extends LiteralBase {
    public LongValue(long value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().typeOf(PrimitiveType.LONG);
    }
}
