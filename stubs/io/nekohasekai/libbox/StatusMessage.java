// Stand-in for sing-box libbox (gomobile, not served): the core's status as its command server reports it.
package io.nekohasekai.libbox;

/**
 * Values can be set only through this package-private constructor, whereas gomobile's generated
 * class has a public constructor and a setter for each field.
 */
public class StatusMessage {
    private final long memory;
    private final int goroutines;
    private final int connectionsIn;
    private final int connectionsOut;
    private final long uplink;
    private final long downlink;
    private final long uplinkTotal;
    private final long downlinkTotal;

    StatusMessage(long memory, int goroutines, int connectionsIn, int connectionsOut, long uplink, long downlink,
            long uplinkTotal, long downlinkTotal) {
        this.memory = memory;
        this.goroutines = goroutines;
        this.connectionsIn = connectionsIn;
        this.connectionsOut = connectionsOut;
        this.uplink = uplink;
        this.downlink = downlink;
        this.uplinkTotal = uplinkTotal;
        this.downlinkTotal = downlinkTotal;
    }

    public long getMemory() {
        return memory;
    }

    public int getGoroutines() {
        return goroutines;
    }

    public int getConnectionsIn() {
        return connectionsIn;
    }

    public int getConnectionsOut() {
        return connectionsOut;
    }

    public long getUplink() {
        return uplink;
    }

    public long getDownlink() {
        return downlink;
    }

    public long getUplinkTotal() {
        return uplinkTotal;
    }

    public long getDownlinkTotal() {
        return downlinkTotal;
    }
}
