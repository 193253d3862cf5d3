package app.core;

/** The lifecycle that an ObservableTask is bound to. */
public interface Lifecycle {
}
