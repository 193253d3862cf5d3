package app.core;

/** A char constant of an annotation argument (kotlin-reflect's CharValue). */
public final class CharValue extends LiteralBase {
    public CharValue(Character value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().typeOf(PrimitiveType.CHAR);
    }
}
