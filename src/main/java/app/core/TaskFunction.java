package app.core;

/** What runs once a bolts task completes (its Continuation); its result completes the next task. */
public interface TaskFunction {
    Object call(TaskImpl task) throws Exception;
}
