package app.core;

/** A step that the event store runs on its database or on a cursor of it (datatransport's SQLiteEventStore.Function). */
public interface SqlFunction {
    Object apply(Object input);
}
