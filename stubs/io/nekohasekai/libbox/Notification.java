// Stand-in for sing-box libbox (gomobile, not served): a notification the core asks the platform to show.
package io.nekohasekai.libbox;

public class Notification {
    public String title;
    public String body;
}
