package app.core;

/** The oblivious DoH settings of a node ("od"): relay (proxy) URL, target URL and whether it is on. */
public final class OdohConfig {
    public final String proxyUrl;
    public final String targetUrl;
    public final boolean enabled;

    public OdohConfig(String proxyUrl, String targetUrl, boolean enabled) {
        this.proxyUrl = proxyUrl;
        this.targetUrl = targetUrl;
        this.enabled = enabled;
    }
}
