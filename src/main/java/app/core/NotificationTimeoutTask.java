package app.core;

import android.content.Context;
import android.os.Handler;

import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * The handling of one incoming notification (expo-notifications): the context and handler it works on, the
 * notification itself and the emitter that tells JS of it. Its timeout is posted on the handler with the task as token.
 */
public final class NotificationTimeoutTask {
    public final Context context;
    public final Handler handler;
    public final ParcelableSecond notification;
    public final DeviceEventManagerModule.RCTDeviceEventEmitter emitter;

    public NotificationTimeoutTask(Context context, Handler handler, ParcelableSecond notification,
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter) {
        this.context = context;
        this.handler = handler;
        this.notification = notification;
        this.emitter = emitter;
    }

    /** Ends the handling: the pending timeout is dropped. */
    public void finish() {
        handler.removeCallbacksAndMessages(this);
    }
}
