// Stand-in for sing-box libbox (gomobile, not served): the platform's interface list.
package io.nekohasekai.libbox;

public interface NetworkInterfaceIterator {
    boolean hasNext();

    NetworkInterface next();
}
