package app.core;

/** A short constant of an annotation argument (kotlin-reflect's ShortValue). */
public final class ShortValue extends LiteralBase {
    public ShortValue(short value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().typeOf(PrimitiveType.SHORT);
    }
}
