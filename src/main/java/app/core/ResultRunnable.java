package app.core;

/**
 * Hands a result to its completion on the thread that runs it. The kind picks the role of this merged
 * runnable; 13, androidx.core's request reply, is the only one its callers make.
 */
public final class ResultRunnable implements Runnable {
    private final TaskCompletion completion;
    private final Object result;

    public ResultRunnable(TaskCompletion completion, int kind, Object result) {
        this.completion = completion;
        this.result = result;
    }

    @Override
    public void run() {
        completion.accept(result);
    }
}
