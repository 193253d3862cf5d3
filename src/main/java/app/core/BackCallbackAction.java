/*
 * Zero-argument function object whose behavior is picked by mode. Mode 1 finds the newest enabled
 * callback in the dispatcher's deque, clears the dispatcher's active callback, and sends that
 * callback a back-cancelled notification. Every other mode, including 0, just asks the dispatcher
 * to recompute its enabled state.
 */
package app.core;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BackCallbackAction extends Lambda implements Function0
{
    public final int mode;
    public final BackDispatcher dispatcher;

    public BackCallbackAction(BackDispatcher dispatcher, int mode) {
        super(0);
        this.mode = mode;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke()
    {
        switch (mode) {
            case 0:
                dispatcher.updateEnabledState();
                return Unit.INSTANCE;
            case 1:
            {
                BackDispatcher owner = this.dispatcher;
                kotlin.collections.ArrayDeque callbacks = owner.callbacks;
                // The iterator starts past the last element, so each previous() call steps
                // backwards from the newest callback toward the oldest.
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                Object candidate;
                // Walk from the most recently added callback to find the last enabled one
                do {
                    if (!iterator.hasPrevious()) {
                        candidate = null;
                        break;
                    }
                    candidate = iterator.previous();
                } while (!((BackCallback) candidate).isEnabled());
                BackCallback callback = (BackCallback) candidate;
                // The active callback is cleared even when no enabled callback exists; in that
                // case no cancel notification is sent.
                owner.activeCallback = null;
                if (callback != null) {
                    callback.handleOnBackCancelled();
                }
                return Unit.INSTANCE;
            }
            default:
                dispatcher.updateEnabledState();
                return Unit.INSTANCE;
        }
    }
}
