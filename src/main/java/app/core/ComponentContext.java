package app.core;

/** The context a component is created in. */
public interface ComponentContext {
}
