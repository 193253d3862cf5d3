package app.core;

/** A task created from an input and its parameters. */
public interface Task {
}
