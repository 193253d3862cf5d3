package app.core;

/**
 * Schedules the upload work of stored events.
 */
public interface WorkScheduler {
}
