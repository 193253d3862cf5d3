package app.core;

/** A googlevideo connection's owner bucket (fixed at its first sighting), IP family and highest downlink. */
public final class FlowOwnerRecord {
    public final String owner;
    public final int ipVer;
    public long bytes;
    /** bytes when the rate sampler last looked. */
    public long sampledBytes;

    public FlowOwnerRecord(String owner, int ipVer, long bytes) {
        this.owner = owner;
        this.ipVer = ipVer;
        this.bytes = bytes;
    }
}
