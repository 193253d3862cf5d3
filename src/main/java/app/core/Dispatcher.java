package app.core;

/** Lets go of a value handed back by its user (a resource releaser). */
public interface Dispatcher {
    void onRelease(Object value);
}
