package androidx.media3.common.util;

import java.util.concurrent.ThreadFactory;

/**
 * Makes named worker threads (an R8 name in this package, not Media3's); kind 2 is emoji2's
 * background loader, whose threads get priority 10, the value of THREAD_PRIORITY_BACKGROUND.
 */
public final class g implements ThreadFactory {
    public final String name;
    public final int kind;

    public g(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(10);
        return thread;
    }
}
