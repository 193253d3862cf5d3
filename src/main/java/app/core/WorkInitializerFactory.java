/*
 * Each get builds a new WorkInitializer from the current values of four providers. Nothing is
 * cached here, so every call queries all four again.
 */
package app.core;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Provides {@link WorkInitializer} instances.
 */
public final class WorkInitializerFactory implements InstanceFactory {
    public final Provider executorProvider;
    public final Provider backendProvider;
    public final ClockProvider clockProvider;
    public final Provider schedulerProvider;

    public WorkInitializerFactory(Provider executorProvider, Provider backendProvider, ClockProvider clockProvider, Provider schedulerProvider) {
        this.executorProvider = executorProvider;
        this.backendProvider = backendProvider;
        this.clockProvider = clockProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Provider values are fetched left to right and cast to Executor, EventBackend, WorkClock
        // and WorkScheduler. A value of another type throws ClassCastException before
        // construction.
        return new WorkInitializer((Executor) this.executorProvider.get(), (EventBackend) this.backendProvider.get(), (WorkClock) this.clockProvider.get(), (WorkScheduler) this.schedulerProvider.get());
    }
}
