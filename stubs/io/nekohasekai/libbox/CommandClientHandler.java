// Stand-in for sing-box libbox (gomobile, not served): receives what a command client's subscription delivers.
package io.nekohasekai.libbox;

public interface CommandClientHandler {
    void writeStatus(StatusMessage message);

    void writeLogs(StringIterator messageList);

    void writeConnections(ConnectionIterator connections);
}
