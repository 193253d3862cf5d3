package app.core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/** Turns an ended delivery into its result code (a merged continuation; kind 10): -1, delivered. */
public final class ResultContinuation implements Continuation {
    public final int kind;

    public ResultContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(Task task) {
        return -1;
    }
}
