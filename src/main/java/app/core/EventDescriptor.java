package app.core;

/** An event's two names: the handler prop name and the registered event name. */
public interface EventDescriptor {
    String getDescription();

    String getEventName();
}
