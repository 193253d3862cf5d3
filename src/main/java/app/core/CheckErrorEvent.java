package app.core;

/** The check failed, with its message. */
public final class CheckErrorEvent extends StateEvent {
    public final String message;

    public CheckErrorEvent(String message) {
        super(StateEventType.CheckError);
        this.message = message;
    }
}
