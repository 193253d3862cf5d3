package app.core;

/** Told of a channel's events: one received, one sent on, and its close. */
public interface EventSink {
    void onClose(Object event);

    void onReceive(Object event);

    void onEvent(Object event);
}
