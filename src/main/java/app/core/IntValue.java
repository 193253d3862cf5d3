package app.core;

/** An int constant of an annotation argument (kotlin-reflect's IntValue). */
public final class IntValue extends LiteralBase {
    public IntValue(int value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().typeOf(PrimitiveType.INT);
    }
}
