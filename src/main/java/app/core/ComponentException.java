package app.core;

/** Failure of a component registry, such as a launcher badge that cannot be set. */
public final class ComponentException extends Exception {
}
