/*
 * Keeps recent log entries in a queue bounded at 20, dropping older entries to make room for new
 * ones.
 */
package app.core;

import java.util.concurrent.ArrayBlockingQueue;

public final class RecentEventLog {
    public static final boolean ENABLED;
    public static final RecentEventLog instance = new RecentEventLog();
    public final ArrayBlockingQueue queue = new ArrayBlockingQueue(20);

    static {
        ENABLED = true;
    }

    public final void add(LogEntry entry) {
        if (ENABLED) {
            int i = 5;
            // While the queue is full, up to five of the oldest entries are dropped; if the offer
            // still fails after that, the new entry is discarded.
            while (!this.queue.offer(entry) && i > 0) {
                this.queue.poll();
                i--;
            }
        }
    }

    @Override
    public final String toString() {
        return this.queue.toString();
    }
}
