package app.core;

import java.util.Date;

/** Roll back to the embedded update, committed at commitTime. */
public final class RollBackDirective extends UpdateDirective {
    public final Date commitTime;

    public RollBackDirective(Date commitTime) {
        this.commitTime = commitTime;
    }
}
