package app.core;

/** An event of the updates state machine. */
public abstract class StateEvent {
    public final StateEventType type;

    protected StateEvent(StateEventType type) {
        this.type = type;
    }
}
