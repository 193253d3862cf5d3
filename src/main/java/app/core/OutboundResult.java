package app.core;

import java.util.List;

/** The outbounds built from a tier list, how many of each kind, and the skipped entries (SkipRecord). */
public final class OutboundResult {
    public final List outbounds;
    public final int realityCount;
    public final int trojanCount;
    public final int hysteria2Count;
    public final List skipped;

    public OutboundResult(List outbounds, int realityCount, int trojanCount, int hysteria2Count, List skipped) {
        this.outbounds = outbounds;
        this.realityCount = realityCount;
        this.trojanCount = trojanCount;
        this.hysteria2Count = hysteria2Count;
        this.skipped = skipped;
    }

    public List outbounds() {
        return outbounds;
    }

    public int hysteria2Count() {
        return hysteria2Count;
    }

    public List skipped() {
        return skipped;
    }
}
