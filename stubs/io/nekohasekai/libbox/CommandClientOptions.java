// Stand-in for sing-box libbox (gomobile, not served): what a command client subscribes to (a Libbox.Command*
// value) and how often status is sent, in milliseconds.
package io.nekohasekai.libbox;

public class CommandClientOptions {
    private int command;
    private long statusInterval;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public long getStatusInterval() {
        return statusInterval;
    }

    public void setStatusInterval(long statusInterval) {
        this.statusInterval = statusInterval;
    }
}
