package app.core;

/** The case index of each ProbeVeto in the https_control switch: 1 veto, 2 inconclusive. */
public final class ProbeSwitchMap {
    public static final int[] vetoCaseIndex = new int[ProbeVeto.values().length];

    static {
        vetoCaseIndex[ProbeVeto.VETO_NO_PORTAL.ordinal()] = 1;
        vetoCaseIndex[ProbeVeto.INCONCLUSIVE.ordinal()] = 2;
    }

    private ProbeSwitchMap() {
    }
}
