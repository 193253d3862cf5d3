package app.core;

/** Told once when the task it listens to completes. */
public interface Listener {
    void handle(Object task);
}
