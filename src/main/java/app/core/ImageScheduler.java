package app.core;

/**
 * Schedules the image pipeline's work on its threads.
 */
public interface ImageScheduler {
}
