package app.core;

/** A state of a cancellable continuation that is not yet completed (kotlinx-coroutines' NotCompleted). */
public interface State {
}
