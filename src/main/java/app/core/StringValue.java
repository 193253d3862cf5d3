package app.core;

/** A string constant of an annotation argument; renders quoted (kotlin-reflect's StringValue). */
public final class StringValue extends LiteralBase {
    public StringValue(String value) {
        super(value);
    }

    @Override
    public TopLevelType getType(Module module) {
        return module.getDispatcher().getStringType();
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }
}
