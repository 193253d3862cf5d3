// Stand-in for sing-box libbox (gomobile, not served): one platform network interface.
package io.nekohasekai.libbox;

public class NetworkInterface {
    public String name;
    public int index;
    public int mtu;
    public int type;
    public int flags;
    public boolean metered;
    public StringIterator addresses;
    public StringIterator dnsServer;
}
