/*
 * One function object whose kind picks one of three reactions to its argument. Kinds 0 and 1 take
 * a back gesture event and send it to the most recently added enabled callback in a dispatcher's
 * deque. Any other kind takes an IOException and sets the error flag on a snapshot store. Kind 0
 * also stores the chosen callback as the dispatcher's active one. Kind 1 searches the deque again
 * on each progress event and does not read that field. Every branch returns Unit.
 */
package app.core;

import java.io.IOException;
import java.util.ListIterator;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BackEventHandler extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke: 0 for the start of a gesture, 1 for progress, and any other
     * value for the error flag.
     */
    public final int kind;
    /**
     * Dispatcher for kinds 0 and 1, snapshot store for the rest; it is cast in invoke, so a
     * mismatched kind and target fails with ClassCastException.
     */
    public final Object target;

    public BackEventHandler(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object found = null;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0: {
                BackEventData backEvent = (BackEventData) obj;
                Intrinsics.checkNotNullParameter(backEvent, "backEvent");
                BackDispatcher dispatcher = (BackDispatcher) target;
                ArrayDeque callbacks = dispatcher.callbacks;
                // The iterator starts past the last element, so hasPrevious walks the deque from
                // newest to oldest.
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                // Last enabled callback wins.
                while (iterator.hasPrevious()) {
                    Object previous = iterator.previous();
                    if (((BackCallback) previous).isEnabled()) {
                        found = previous;
                        break;
                    }
                }
                BackCallback callback = (BackCallback) found;
                // Assigned even when no callback is enabled, which clears any earlier active
                // callback to null.
                dispatcher.activeCallback = callback;
                if (callback != null) {
                    callback.handleOnBackStarted(backEvent);
                }
                return unit;
            }
            case 1: {
                BackEventData backEvent = (BackEventData) obj;
                Intrinsics.checkNotNullParameter(backEvent, "backEvent");
                ArrayDeque callbacks = ((BackDispatcher) target).callbacks;
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                while (iterator.hasPrevious()) {
                    Object previous = iterator.previous();
                    if (((BackCallback) previous).isEnabled()) {
                        found = previous;
                        break;
                    }
                }
                // If callbacks were enabled or disabled after the start event, this search can
                // pick a different callback than the one stored as active.
                BackCallback callback = (BackCallback) found;
                if (callback != null) {
                    callback.handleOnBackProgressed(backEvent);
                }
                return unit;
            }
            default: {
                // The exception is only checked for null; its contents are not kept, only the flag
                // below.
                Intrinsics.checkNotNullParameter((IOException) obj, "it");
                SnapshotStore cache = (SnapshotStore) target;
                cache.hasErrors = true;
                return unit;
            }
        }
    }
}
