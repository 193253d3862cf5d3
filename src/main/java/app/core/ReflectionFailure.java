package app.core;

/** Reflection met a state it cannot handle (kotlin-reflect's KotlinReflectionInternalError). */
public class ReflectionFailure extends Error {
    public final int kind;

    public ReflectionFailure(String message) {
        this(message, 0);
    }

    public ReflectionFailure(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
