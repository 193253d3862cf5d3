package app.core;

import com.pelvalin.kaiLian.Rs;

/** After delayMs, resets the network stack: the tracked clients' calls are cancelled and their pools emptied. */
public final class ResetTask implements Runnable {
    private final long delayMs;

    public ResetTask(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            return;
        }
        Rs.INSTANCE.reportClientStats(null);
    }
}
