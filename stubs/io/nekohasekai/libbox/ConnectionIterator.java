// Stand-in for sing-box libbox (gomobile, not served): a connection list handed across the bridge.
package io.nekohasekai.libbox;

public interface ConnectionIterator {
    boolean hasNext();

    Connection next();
}
