package app.core;

/** An endpoint that answers an open network with an empty 204. */
public final class HttpProbeKind implements ProbeKind {
    public static final HttpProbeKind INSTANCE = new HttpProbeKind();

    private HttpProbeKind() {
    }
}
