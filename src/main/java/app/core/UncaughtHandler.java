package app.core;

/** Handles an exception that a coroutine did not catch (kotlinx-coroutines' exception handler role). */
public interface UncaughtHandler {
    void handleException(Throwable exception) throws ReflectiveOperationException;
}
