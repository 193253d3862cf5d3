package app.core;

import android.util.Log;

/**
 * The image pipeline's log switch: delegate tells which priorities are written, WARN and above.
 */
public final class VdLocaleFetchSource {
    public static final VdLocaleFetchSource delegate = new VdLocaleFetchSource(Log.WARN);
    public final int minimumPriority;

    public VdLocaleFetchSource(int minimumPriority) {
        this.minimumPriority = minimumPriority;
    }

    public boolean isLoggable(int priority) {
        return priority >= this.minimumPriority;
    }
}
