// Stand-in for sing-box libbox (gomobile, not served): the core's global settings.
package io.nekohasekai.libbox;

public final class Libbox {
    /** Command client subscriptions: the core's log lines, its status, its outbound groups, its connections. */
    public static final int CommandLog = 0;
    public static final int CommandStatus = 1;
    public static final int CommandGroup = 5;
    public static final int CommandConnections = 13;

    private static volatile boolean memoryLimit;

    private Libbox() {
    }

    /** Whether the core keeps its memory under the platform's limit (a VPN extension's budget). */
    public static void setMemoryLimit(boolean enabled) {
        memoryLimit = enabled;
    }

    /** The core's version; this stand-in's own. */
    public static String version() {
        return "stand-in";
    }

    public static CommandClient newCommandClient(CommandClientHandler handler, CommandClientOptions options) {
        return new CommandClient(handler, options);
    }
}
