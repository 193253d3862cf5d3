/*
 * Creates named threads in one of two modes chosen by kind. Kind 1 numbers each thread from an
 * atomic counter starting at 1, giving names such as prefix-1 and prefix-2. Any other kind wraps
 * the platform default factory, and kind 0 gives each thread the bare prefix as its name.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object state;
    public final String namePrefix;

    public NamedThreadFactory(String namePrefix, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.namePrefix = namePrefix;
                this.state = new AtomicInteger(1);
                return;
            default:
                this.state = Executors.defaultThreadFactory();
                this.namePrefix = namePrefix;
                return;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                Thread thread = ((ThreadFactory) this.state).newThread(new PriorityRunnable(3, runnable));
                thread.setName(this.namePrefix);
                return thread;
            // The counter is read and incremented atomically, so concurrent callers never share a
            // number.
            default:
                SwitchRunnable switchRunnable = new SwitchRunnable(this, 0, runnable);
                return new Thread(switchRunnable, this.namePrefix + "-" + ((AtomicInteger) this.state).getAndIncrement());
        }
    }
}
