package app.core;

/** Makes a new component instance on each call. */
public interface ComponentFactory {
    Object create();
}
