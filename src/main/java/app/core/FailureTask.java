package app.core;

/** Tells a font callback why its font could not be loaded (a merged runnable; kind 0). */
public final class FailureTask implements Runnable {
    public final int reason;
    public final int kind;
    public final AppInfoProvider callback;

    public FailureTask(int reason, int kind, AppInfoProvider callback) {
        this.reason = reason;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
