package app.core;

/** One connection in the traffic split cache: its class (see TrafficStats.classifyTransport) and byte totals. */
public final class TrafficEntry {
    public final int kind;
    public long uplinkTotal;
    public long downlinkTotal;
    public boolean sessionCounted;
    public boolean endpointCounted;

    public TrafficEntry(int kind, long uplinkTotal, long downlinkTotal) {
        this.kind = kind;
        this.uplinkTotal = uplinkTotal;
        this.downlinkTotal = downlinkTotal;
    }
}
