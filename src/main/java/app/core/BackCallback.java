package app.core;

/**
 * A handler of the back gesture that a BackDispatcher may pick while it is enabled.
 */
public abstract class BackCallback {
    public boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The back gesture was cancelled; nothing to do unless overridden. */
    public void handleOnBackCancelled() {
    }
}
