/*
 * Holds one set of traffic split counters that are all passed in once through the constructor and
 * never change afterwards, so a reader sees values taken together rather than fields updated at
 * different moments.
 */
package app.core;

/** One consistent snapshot of the traffic split counters ({@link TrafficStats#snapshot()}). */
public final class TrafficTotals {
    public final long proxiedUplink;
    public final long proxiedDownlink;
    public final long directUplink;
    public final long directDownlink;
    public final long unknownUplink;
    public final long unknownDownlink;
    public final long outboundTypeUnknownCount;
    public final long proxiedConnWithUplink;
    public final long proxiedConnWithDownlink;
    public final long firstSeenAsBaselineConnTotal;
    public final long splitEpoch;

    /**
     * The arguments are taken by position in the order the fields are declared, so a caller that
     * swaps two adjacent longs still compiles but fills the wrong counter.
     */
    public TrafficTotals(long proxiedUplink, long proxiedDownlink, long directUplink, long directDownlink, long unknownUplink, long unknownDownlink, long outboundTypeUnknownCount, long proxiedConnWithUplink, long proxiedConnWithDownlink, long firstSeenAsBaselineConnTotal, long splitEpoch) {
        this.proxiedUplink = proxiedUplink;
        this.proxiedDownlink = proxiedDownlink;
        this.directUplink = directUplink;
        this.directDownlink = directDownlink;
        this.unknownUplink = unknownUplink;
        this.unknownDownlink = unknownDownlink;
        this.outboundTypeUnknownCount = outboundTypeUnknownCount;
        this.proxiedConnWithUplink = proxiedConnWithUplink;
        this.proxiedConnWithDownlink = proxiedConnWithDownlink;
        this.firstSeenAsBaselineConnTotal = firstSeenAsBaselineConnTotal;
        this.splitEpoch = splitEpoch;
    }
}
