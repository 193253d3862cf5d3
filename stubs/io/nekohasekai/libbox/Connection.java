// Stand-in for sing-box libbox (gomobile, not served): a connection the core tracks, as the connections command
// reports it. No proxy runs here, so connections are made by whoever plays the traffic and handed to the running
// CommandServer; their byte totals and close time are set as the traffic goes on.
package io.nekohasekai.libbox;

public class Connection {
    private final String id;
    private final String domain;
    private final String destination;
    private final String outbound;
    private final String outboundType;
    private final String rule;
    private final ProcessInfo processInfo;
    public volatile long uplinkTotal;
    public volatile long downlinkTotal;
    public volatile long closedAt;

    /** destination is host:port, [v6]:port for IPv6; rule is the route rule that chose outbound. */
    public Connection(String id, String domain, String destination, String outbound, String outboundType, String rule,
            ProcessInfo processInfo) {
        this.id = id;
        this.domain = domain;
        this.destination = destination;
        this.outbound = outbound;
        this.outboundType = outboundType;
        this.rule = rule;
        this.processInfo = processInfo;
    }

    public String getID() {
        return id;
    }

    public String getDomain() {
        return domain;
    }

    public String getDestination() {
        return destination;
    }

    /** 6 for a bracketed IPv6 destination, else 4. */
    public int getIPVersion() {
        return destination.startsWith("[") ? 6 : 4;
    }

    public long getUplinkTotal() {
        return uplinkTotal;
    }

    public long getDownlinkTotal() {
        return downlinkTotal;
    }

    public long getClosedAt() {
        return closedAt;
    }

    public String getOutbound() {
        return outbound;
    }

    public String getOutboundType() {
        return outboundType;
    }

    public String getRule() {
        return rule;
    }

    /** The app that owns the connection, or null when the platform could not tell. */
    public ProcessInfo getProcessInfo() {
        return processInfo;
    }
}
