package app.core;

/** A stored event with its row id and transport context (datatransport's PersistedEvent). */
public final class PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final LogEvent event;

    public PersistedEvent(long id, TransportContext transportContext, LogEvent event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }
}
