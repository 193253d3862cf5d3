package app.core;

/** Hands events to the store and asks for their upload (datatransport's DefaultScheduler). */
public final class EventWriter {
    public final EventBackend store;
    public final WorkScheduler scheduler;

    public EventWriter(EventBackend store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
