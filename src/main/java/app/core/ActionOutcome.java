package app.core;

/** The outcome of a pending UI action: the reason it was rejected, null when it was taken. */
public final class ActionOutcome {
    public final int kind;
    public String reason;
    /** A captured callback that a later step cancels (a VPN start's status receiver, its timeout). */
    public Object callback;

    public ActionOutcome(int kind) {
        this.kind = kind;
    }
}
