package app.core;

import java.util.List;

/** Probes combined: the verdict, the providers that saw no portal and a portal, the evidence, and the OS signal. */
public final class ProbeSummary {
    public final ProbeVerdict verdict;
    public final List<String> successFamilies;
    public final List<String> portalFamilies;
    public final ProbeDetail detail;
    public final boolean osSignal;

    public ProbeSummary(ProbeVerdict verdict, List<String> successFamilies, List<String> portalFamilies,
            ProbeDetail detail, boolean osSignal) {
        this.verdict = verdict;
        this.successFamilies = successFamilies;
        this.portalFamilies = portalFamilies;
        this.detail = detail;
        this.osSignal = osSignal;
    }
}
