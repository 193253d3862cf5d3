package app.core;

/**
 * Schedules the upload work of stored events.
 */
public interface WorkScheduler {
    /** Schedules the upload of the context's events, as the given attempt; force skips the wait for the next slot. */
    void scheduleUpload(TransportContext transportContext, int attemptNumber, boolean force);
}
