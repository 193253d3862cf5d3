/*
 * Turns the notifications service's result code and data bundle into a promise outcome: a failure
 * rejects with the cause taken from the bundle, and a success resolves. kind chooses both the
 * error code and what a success resolves with.
 */
package app.core;

import android.os.Bundle;

import expo.modules.kotlin.Promise;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Settles a scheduler promise from the notifications service's result: kind 1 with the scheduled
 * requests, any other kind with null. A failed result rejects the promise.
 */
public final class PromiseCallback implements Function2<Integer, Bundle, Object> {
    private final Promise promise;
    private final NotificationSchedulerModule module;
    private final int kind;

    public PromiseCallback(Promise promise, NotificationSchedulerModule module, int kind) {
        this.promise = promise;
        this.module = module;
        this.kind = kind;
    }

    @Override
    public Object invoke(Integer resultCode, Bundle resultData) {
        // Any code other than success takes the reject path, whatever kind is.
        if (resultCode != ServiceStarter.SUCCESS) {
            // The cause is stored in the bundle as a Serializable under "exception" and is cast
            // back to Exception.
            Exception cause = (Exception) resultData.getSerializable("exception");
            // Kind 1 is the fetch request, and any other kind is reported as a cancel.
            if (kind == 1) {
                promise.reject("ERR_NOTIFICATIONS_FAILED_TO_FETCH", "Failed to fetch scheduled notifications.", cause);
            } else {
                promise.reject("ERR_NOTIFICATIONS_FAILED_TO_CANCEL", "Failed to cancel all notifications.", cause);
            }
        } else if (kind == 1) {
            // Bundle.getStringArrayList gives null when the key is missing, so the promise would
            // then resolve with null.
            promise.resolve(resultData.getStringArrayList("notificationRequests"));
        } else {
            promise.resolve(null);
        }
        // Function2 must return a value to its Kotlin caller, so Unit is returned.
        return Unit.INSTANCE;
    }
}
