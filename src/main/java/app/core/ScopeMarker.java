package app.core;

/** Marks a lifecycle that is a scope of its own. */
public interface ScopeMarker {
}
