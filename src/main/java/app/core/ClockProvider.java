package app.core;

import javax.inject.Provider;

/**
 * Provides the {@link WorkClock} of the work initializer.
 */
public interface ClockProvider extends Provider {
}
