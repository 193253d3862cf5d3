package app.core;

/** Supplies a value. */
public interface Wrappable {
    Object get();
}
