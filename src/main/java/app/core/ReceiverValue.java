package app.core;

/** A receiver value of some type (kotlin-reflect's AbstractReceiverValue). */
public abstract class ReceiverValue {
    public final TopLevelType receiverType;

    public ReceiverValue(TopLevelType receiverType) {
        this.receiverType = receiverType;
    }

    public TopLevelType getType() {
        return receiverType;
    }
}
