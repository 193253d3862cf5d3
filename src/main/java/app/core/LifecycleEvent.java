package app.core;

/** The lifecycle events that the observers act on, in lifecycle order. */
public enum LifecycleEvent {
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
