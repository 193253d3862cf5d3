package app.core;

import java.util.concurrent.Executor;

/** Executors for task listeners (as Play services' TaskExecutors). */
public final class TaskExecutors {
    /** Runs a listener on the thread that completes the task. */
    public static final Executor DIRECT = Runnable::run;

    private TaskExecutors() {
    }
}
