package app.core;

/** A constant value from metadata, with its type in a module (kotlin-reflect's ConstantValue). */
public abstract class LiteralBase {
    public final Object value;

    public LiteralBase(Object value) {
        this.value = value;
    }

    public abstract TopLevelType getType(Module module);

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
