package app.core;

/** An endpoint that answers an open network with 200 and an exact text body. */
public final class BodyProbeKind implements ProbeKind {
}
