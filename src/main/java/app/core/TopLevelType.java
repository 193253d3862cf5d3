package app.core;

/** A Kotlin type as reflection describes it. */
public abstract class TopLevelType {
}
