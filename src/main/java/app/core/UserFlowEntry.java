package app.core;

/** A user app's YouTube media connection: its package, downlink, close time (0 while open) and sampled bytes. */
public final class UserFlowEntry {
    public String packageName;
    public long bytes;
    public long sampledBytes;
    public long closedAt;
}
