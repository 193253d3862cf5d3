package app.core;

/** One connection in the traffic split cache: its class (see TrafficStats.classifyTransport) and byte totals. */
public final class TrafficEntry {
    public final int kind;
    public long rxBytes;
    public long txBytes;
    public boolean sessionCounted;
    public boolean endpointCounted;

    public TrafficEntry(int kind, long rxBytes, long txBytes) {
        this.kind = kind;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }
}
