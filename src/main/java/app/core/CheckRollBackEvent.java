package app.core;

import java.util.Date;

/** The check found a roll back to the embedded update, with its commit time. */
public final class CheckRollBackEvent extends StateEvent {
    public final Date commitTime;

    public CheckRollBackEvent(Date commitTime) {
        super(StateEventType.CheckCompleteWithRollback);
        this.commitTime = commitTime;
    }
}
