package app.core;

import android.os.Process;

/**
 * Runs a task at the default thread priority (Play services' worker wrapper); kind 3 is the role
 * the Play services NamedThreadFactory uses.
 */
public final class PriorityRunnable implements Runnable {
    public final int kind;
    public final Runnable runnable;

    public PriorityRunnable(int kind, Runnable runnable) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        runnable.run();
    }
}
