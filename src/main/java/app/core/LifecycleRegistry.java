package app.core;

import java.util.ArrayList;
import java.util.List;

/** The lifecycle of an owner (AndroidX's LifecycleRegistry): each event it handles goes to every observer. */
public final class LifecycleRegistry {
    public final LifecycleHolder owner;
    public final List<LifecycleStateObserver> observers = new ArrayList<>();

    public LifecycleRegistry(LifecycleHolder owner) {
        this.owner = owner;
    }

    public void handleEvent(LifecycleEvent event) {
        for (LifecycleStateObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event);
        }
    }
}
