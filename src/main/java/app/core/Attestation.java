package app.core;

import java.util.List;

/** A generated attestation key: its keystore alias, its certificate chain in PEM, and whether StrongBox holds it. */
public final class Attestation {
    public final String alias;
    public final List<String> certificateChain;
    public final boolean strongBox;

    public Attestation(String alias, List<String> certificateChain, boolean strongBox) {
        this.alias = alias;
        this.certificateChain = certificateChain;
        this.strongBox = strongBox;
    }
}
