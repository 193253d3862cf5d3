package app.core;

/** Base of the holders; the subclasses hold the state. */
public abstract class StoreBase {
}
