/*
 * Holds three process-wide atomic long counters, each starting at zero and shared through static
 * fields.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Counters {
    public static final AtomicLong primaryCounter = new AtomicLong(0L);
    public static final AtomicLong secondaryCounter = new AtomicLong(0L);
    public static final AtomicLong tertiaryCounter = new AtomicLong(0L);
}
