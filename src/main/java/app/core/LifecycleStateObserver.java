package app.core;

/** Observes the lifecycle events of a LifecycleHolder. */
public interface LifecycleStateObserver {
    void onStateChanged(LifecycleHolder lifecycleProprietor, LifecycleEvent event);
}
