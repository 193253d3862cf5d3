package app.core;

/**
 * Runs an activity's fully-drawn report once the next frame has been drawn.
 */
public interface FullyDrawnExecutor {
    void execute(Runnable runnable);
}
