// Stand-in for sing-box libbox (gomobile, not served): one address prefix, e.g. 172.19.0.1/30.
package io.nekohasekai.libbox;

public class RoutePrefix {
    private final String address;
    private final int prefix;

    public RoutePrefix(String address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    public String address() {
        return address;
    }

    public int prefix() {
        return prefix;
    }
}
