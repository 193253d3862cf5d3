package app.core;

/** What probes say of a network: no portal (0), portal (1) or unknown (2). */
public enum ProbeVerdict {
    NO_PORTAL,
    PORTAL,
    UNKNOWN
}
