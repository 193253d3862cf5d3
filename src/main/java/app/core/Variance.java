package app.core;

/** The variance of a type argument (kotlin-reflect's Variance); prints as "", "in" or "out". */
public enum Variance {
    INVARIANT(""), IN_VARIANCE("in"), OUT_VARIANCE("out");

    public final String label;

    Variance(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
