/*
 * Receives the notifications service's result on the given handler and settles the promise held by
 * the presenting TaskRunnable: SUCCESS resolves it with null, and any other code rejects it.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import expo.modules.kotlin.Promise;
import expo.modules.notifications.service.NotificationsService;

/** Settles the presenting runnable's promise (its third field) with the notifications service's result. */
public final class NotificationCallback extends ResultReceiver {
    private final TaskRunnable presenter;

    public NotificationCallback(TaskRunnable presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Promise promise = (Promise) presenter.third;
        if (resultCode == NotificationsService.SUCCESS) {
            promise.resolve(null);
        } else {
            // The rejection's cause is whatever was serialized under "exception" in the result
            // data.
            promise.reject("ERR_NOTIFICATION_PRESENTATION_FAILED", "Notification presentation failed.",
                    (Throwable) resultData.getSerializable("exception"));
        }
    }
}
