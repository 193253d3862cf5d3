package app.core;

/** The parameters a task is created with. */
public interface TaskParams {
}
