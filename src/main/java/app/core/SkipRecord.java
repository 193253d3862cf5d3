package app.core;

/** A tier entry that built no outbound: its kind, the reason and its index in the input. */
public final class SkipRecord extends ValueTriple {
    public SkipRecord(String kind, String reason, int index) {
        super(kind, reason, index);
    }
}
