package app.core;

/** A type that data is checked against. */
public final class TypeToken {
    public final Class<?> type;

    public TypeToken(Class<?> type) {
        this.type = type;
    }

    public boolean matches(Object data) {
        return type.isInstance(data);
    }
}
