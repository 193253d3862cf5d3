// Stand-in for sing-box libbox (gomobile, not served): a string list handed across the bridge.
package io.nekohasekai.libbox;

public interface StringIterator {
    boolean hasNext();

    String next();
}
