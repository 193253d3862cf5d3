package app.core;

/** A receiver value of some type (kotlin-reflect's AbstractReceiverValue). */
public abstract class ResultPayload {
    public final TopLevelType receiverType;

    public ResultPayload(TopLevelType receiverType) {
        this.receiverType = receiverType;
    }

    public TopLevelType getType() {
        return receiverType;
    }
}
