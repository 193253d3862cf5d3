/*
 * Two static AtomicInteger counters, both starting at 0 and shared across the process, for
 * numbering ids and requests.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdCounters {
    public static final AtomicInteger idCounter = new AtomicInteger(0);
    public static final AtomicInteger requestCounter = new AtomicInteger(0);
}
