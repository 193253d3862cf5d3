package app.core;

/** One stage of a StageTracker: its running start (-1 while stopped), accumulated time, and whether it ever ran. */
public final class StageEntry {
    public long startTime = -1L;
    public long totalTime;
    public boolean everStarted;
}
