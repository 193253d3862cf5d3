// Stand-in for sing-box libbox (gomobile, not served): the owner of a connection, as the platform finds it.
package io.nekohasekai.libbox;

public class ConnectionOwner {
    public int userId;
    public String userName;
}
