package app.core;

/** Takes the result of a request (androidx.core's Consumer). */
public interface TaskCompletion {
    void accept(Object value);
}
