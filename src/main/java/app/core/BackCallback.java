package app.core;

/**
 * A callback for the back gesture (androidx.activity's OnBackPressedCallback) that a BackDispatcher may pick while
 * it is enabled; the handlers do nothing unless overridden.
 */
public class BackCallback {
    public boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void handleOnBackStarted(BackEventData backEvent) {
    }

    public void handleOnBackProgressed(BackEventData backEvent) {
    }

    /** The back gesture was cancelled; nothing to do unless overridden. */
    public void handleOnBackCancelled() {
    }
}
