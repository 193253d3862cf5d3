package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** A function of no arguments whose role kind picks: 12 gives the notification manager of a context holder. */
public final class ListenerWrapper implements BoxCloseCallback {
    public final int kind;
    public final Object target;

    public ListenerWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 12) {
            return NotificationManagerCompat.from((Context) ((TaggedHolder) target).getFirst());
        }
        throw new IllegalStateException("ListenerWrapper kind " + kind + " has no role here");
    }
}
