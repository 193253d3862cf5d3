package app.core;

/**
 * A callback for the back gesture (androidx.activity's OnBackPressedCallback); only enabled
 * callbacks receive events, and the handlers do nothing unless overridden.
 */
public class BackCallback {
    private final boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void handleOnBackStarted(BackEventData backEvent) {
    }

    public void handleOnBackProgressed(BackEventData backEvent) {
    }
}
