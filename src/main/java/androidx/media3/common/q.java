package androidx.media3.common;

import app.core.MainHandler;

/**
 * A merged runnable (an R8 name in this package, not Media3's); kind 23 tells a MainHandler's
 * listener of a failure on the main thread.
 */
public final class q implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public q(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 23) {
            ((MainHandler) first).listener.onFailure((Exception) second);
        }
    }
}
