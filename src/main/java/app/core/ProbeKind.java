package app.core;

/** How a probe endpoint shows an open network: an empty 204 (HttpProbeKind) or an exact body (BodyProbeKind). */
public interface ProbeKind {
}
