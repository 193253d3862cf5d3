package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A running update procedure's hold on the updates state machine: events are taken in order, each
 * moving the state where its type leads, until the procedure completes.
 */
public final class ProcedureContext {
    public ProcedureState state = ProcedureState.Idle;
    public final List<StateEvent> events = new ArrayList<>();
    public boolean completed;

    public void processEvent(StateEvent event) {
        events.add(event);
        if (event.type.next != null) {
            state = event.type.next;
        }
    }

    public ProcedureState getState() {
        return state;
    }

    public void onComplete() {
        completed = true;
    }
}
