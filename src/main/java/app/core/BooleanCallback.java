package app.core;

/** Receives a yes/no answer. */
public interface BooleanCallback {
    void invoke(Boolean value);
}
