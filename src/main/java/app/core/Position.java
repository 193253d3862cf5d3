package app.core;

/** The variance of a type argument (kotlin-reflect's Variance); prints as "", "in" or "out". */
public enum Position {
    INVARIANT(""), IN_VARIANCE("in"), OUT_VARIANCE("out");

    public final String label;

    Position(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
