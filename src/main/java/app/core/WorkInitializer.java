package app.core;

import java.util.concurrent.Executor;

/**
 * Holds what the scheduling of stored events at start-up runs with.
 */
public final class WorkInitializer {
    public final Executor executor;
    public final EventBackend backend;
    public final WorkClock clock;
    public final WorkScheduler scheduler;

    public WorkInitializer(Executor executor, EventBackend backend, WorkClock clock, WorkScheduler scheduler) {
        this.executor = executor;
        this.backend = backend;
        this.clock = clock;
        this.scheduler = scheduler;
    }
}
