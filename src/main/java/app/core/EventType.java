package app.core;

/** What a command-client subscription ({@link CommandSubscription}) is for. */
public enum EventType {
    Status,
    SetClashMode,
    Log,
    Connections,
    Groups
}
