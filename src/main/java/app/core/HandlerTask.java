package app.core;

/** A task posted to a MainHandler; kind 1 tells its listener of success. */
public final class HandlerTask implements Runnable {
    public final MainHandler handler;
    public final int kind;

    public HandlerTask(MainHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            handler.listener.onSuccess();
        }
    }
}
