// Stand-in for sing-box libbox (gomobile, not served): the core's global settings.
package io.nekohasekai.libbox;

public final class Libbox {
    private static volatile boolean memoryLimit;

    private Libbox() {
    }

    /** Whether the core keeps its memory under the platform's limit (a VPN extension's budget). */
    public static void setMemoryLimit(boolean enabled) {
        memoryLimit = enabled;
    }
}
