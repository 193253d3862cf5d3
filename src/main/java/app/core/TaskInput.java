package app.core;

/** What a task is created from. */
public interface TaskInput {
}
