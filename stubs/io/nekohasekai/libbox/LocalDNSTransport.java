// Stand-in for sing-box libbox (gomobile, not served): a DNS transport the platform may hand to the core.
package io.nekohasekai.libbox;

public interface LocalDNSTransport {
}
