package app.core;

/** An event an EventSink is told of. */
public interface EventData {
}
