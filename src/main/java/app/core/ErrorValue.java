package app.core;

/** An argument value that could not be read, with the reason (kotlin-reflect's ErrorValue). */
public final class ErrorValue extends LiteralBase {
    public ErrorValue(String message) {
        super(message);
    }

    @Override
    public TopLevelType getType(Module module) {
        return new BoundType(new TypeConstructor("[Error type: " + value + "]"));
    }
}
