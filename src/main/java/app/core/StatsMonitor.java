package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Request outcomes of the last interval and the weight changes waiting on them: evaluateTask (every 2 s) applies
 * the changes after a near-clean interval and reverts them after a bad one; sweepTask (every 10 s) closes idle
 * sessions.
 */
public final class StatsMonitor {
    public static final AtomicInteger successes = new AtomicInteger();
    public static final AtomicInteger softFailures = new AtomicInteger();
    public static final AtomicInteger hardFailures = new AtomicInteger();
    public static final ConcurrentHashMap<SourceRef, Integer> pendingDeltas = new ConcurrentHashMap<>();
    public static final Lazy<Handler> handler = LazyKt.lazy(() -> new Handler(Looper.getMainLooper()));
    public static final MaintenanceTask evaluateTask = new MaintenanceTask(1);
    public static final MaintenanceTask sweepTask = new MaintenanceTask(2);

    private StatsMonitor() {
    }

    public static void applyDelta(SourceRef source, int delta) {
        source.weight += delta;
    }
}
