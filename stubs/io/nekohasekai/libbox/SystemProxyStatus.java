// Stand-in for sing-box libbox (gomobile, not served): whether a system proxy can be and is set.
package io.nekohasekai.libbox;

public class SystemProxyStatus {
    public boolean available;
    public boolean enabled;
}
