package app.core;

/** Work run while the event store is held (datatransport's SynchronizationGuard.CriticalSection). */
public interface ExecutableAction {
    Object execute();
}
