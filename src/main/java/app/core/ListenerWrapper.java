package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Initializers that read a value of their target, one per kind: kind 12 gives the notification manager of a
 * context holder, kind 23 the disk cache of an image loader.
 */
public final class ListenerWrapper implements BoxCloseCallback {
    public final int kind;
    public final Object target;

    public ListenerWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 12:
                return NotificationManagerCompat.from((Context) ((TaggedHolder) this.target).getFirst());
            case 23:
                return ((FetchListener) this.target).diskCache;
            default:
                throw new IllegalStateException("No initializer of kind " + this.kind);
        }
    }
}
