package app.core;

import android.content.Context;
import android.os.Handler;

/**
 * The handling of one incoming notification (expo-notifications): the context and handler it works on and the
 * notification itself. Its timeout is posted on the handler with the task as token.
 */
public final class NotificationTimeoutTask {
    public final Context context;
    public final Handler handler;
    public final ParcelableSecond notification;

    public NotificationTimeoutTask(Context context, Handler handler, ParcelableSecond notification) {
        this.context = context;
        this.handler = handler;
        this.notification = notification;
    }

    /** Ends the handling: the pending timeout is dropped. */
    public void finish() {
        handler.removeCallbacksAndMessages(this);
    }
}
