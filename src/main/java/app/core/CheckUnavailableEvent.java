package app.core;

/** The check found no update. */
public final class CheckUnavailableEvent extends StateEvent {
    public CheckUnavailableEvent() {
        super(StateEventType.CheckCompleteUnavailable);
    }
}
