package app.core;

import kotlin.collections.ArrayDeque;

/**
 * Dispatches back gestures to callbacks (androidx.activity's OnBackPressedDispatcher): callbacks
 * are kept in the order they were added, and activeCallback is the one handling the gesture in
 * progress.
 */
public class BackDispatcher {
    public final ArrayDeque callbacks = new ArrayDeque();
    public BackCallback activeCallback;
}
