package app.core;

/** A googlevideo connection owned by a user app or by this app: its latest owner bucket and highest downlink. */
public final class UnknownFlowRecord {
    public String owner;
    public long bytes;
}
