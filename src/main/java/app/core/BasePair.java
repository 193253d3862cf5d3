package app.core;

/** A pair of flags, kept as given. */
public class BasePair {
    public final boolean first;
    public final boolean second;

    public BasePair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
