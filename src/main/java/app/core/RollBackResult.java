package app.core;

import java.util.Date;

/** The check found a roll back to the embedded update; value is its commit time. */
public final class RollBackResult extends CheckResult {
    public final Date value;

    public RollBackResult(Date value) {
        this.value = value;
    }
}
