package app.core;

/** A simple (non-flexible) type, such as a flexible type's lower or upper bound. */
public abstract class BoundType extends TopLevelType {
}
