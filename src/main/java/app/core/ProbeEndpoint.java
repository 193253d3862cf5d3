package app.core;

/** A plain-HTTP probe target: its provider, host, path and how it shows an open network. */
public final class ProbeEndpoint {
    public final String provider;
    public final String host;
    public final String path;
    public final ProbeKind kind;

    public ProbeEndpoint(String provider, String host, String path, ProbeKind kind) {
        this.provider = provider;
        this.host = host;
        this.path = path;
        this.kind = kind;
    }
}
