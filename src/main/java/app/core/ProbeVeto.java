package app.core;

/** The HTTPS control probe's answer: a verified 204 vetoes a portal verdict; anything else is inconclusive. */
public enum ProbeVeto {
    VETO_NO_PORTAL,
    INCONCLUSIVE
}
