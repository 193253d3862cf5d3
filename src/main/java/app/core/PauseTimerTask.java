package app.core;

/** Pause timers: kind 0 ends a login pause that ran out of time, kind 1 repeats an unanswered resume request. */
public final class PauseTimerTask implements Runnable {
    public final int kind;

    public PauseTimerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        CaptivePortalCoordinator.resumeAfterLogin(kind == 0 ? "pause_timeout" : "retry");
    }
}
