package app.core;

/** An action queued until its target exists. */
public interface DeferredAction {
    void apply(Object target);
}
