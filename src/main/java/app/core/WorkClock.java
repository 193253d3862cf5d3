package app.core;

/**
 * The clock that scheduled work is timed by.
 */
public interface WorkClock {
    long millis();
}
