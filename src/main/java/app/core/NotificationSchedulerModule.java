package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import expo.modules.kotlin.Promise;

/** The notification scheduler module: it asks the notifications service for work and answers on its handler. */
public class NotificationSchedulerModule extends ContextHolder {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NotificationSchedulerModule(Context context) {
        super(context);
    }

    /** Cancels every scheduled notification and settles the promise when the service has done it. */
    public void runWithPromise(Promise promise) {
        Intent intent = new Intent("expo.modules.notifications.NOTIFICATION_EVENT");
        intent.putExtra("type", "removeAll");
        intent.putExtra("receiver", new HandlerResultReceiver(handler, new PromiseCallback(promise, this, 0)));
        ServiceStarter.dispatch(getContext(), intent);
    }
}
