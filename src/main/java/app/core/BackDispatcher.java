package app.core;

import kotlin.collections.ArrayDeque;

/**
 * Hands the back gesture to the newest enabled callback. activeCallback is the one a gesture in
 * progress went to; hasEnabledCallbacks tells whether any callback would take the gesture now.
 */
public class BackDispatcher {
    public final ArrayDeque callbacks = new ArrayDeque();
    public BackCallback activeCallback;
    public boolean hasEnabledCallbacks;

    public void updateEnabledState() {
        boolean enabled = false;
        for (Object callback : callbacks) {
            if (((BackCallback) callback).isEnabled()) {
                enabled = true;
                break;
            }
        }
        hasEnabledCallbacks = enabled;
    }
}
