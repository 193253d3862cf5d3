package app.core;

/** The handle a component is created for. */
public interface ComponentHandle {
}
