/*
 * Function object that takes an argument array whose first element is a Promise and acts on it
 * according to kind. Kind 0 broadcasts a getAllScheduled request through ServiceStarter, attaching
 * a result receiver bound to the module's handler and wrapping the promise and module in a
 * PromiseCallback. Any other kind hands the promise straight to the module's runWithPromise. Both
 * branches return Unit.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import expo.modules.kotlin.Promise;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduledNotificationsInvoker implements Function1 {
    public final int kind;
    public final NotificationSchedulerModule module;

    public ScheduledNotificationsInvoker(NotificationSchedulerModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        NotificationSchedulerModule module = this.module;
        switch (this.kind) {
            case 0:
                Object[] args = (Object[]) obj;
                // Only the array is checked for null; an empty array or a first element that is
                // not a Promise fails at the index or the cast.
                Intrinsics.checkNotNullParameter(args, "<destruct>");
                Promise promise = (Promise) args[0];
                Context context = module.getContext();
                PromiseCallback callback = new PromiseCallback(promise, module, 1);
                Handler handler = module.handler;
                // The receiver is built on the module's handler, so results posted to it are
                // delivered through that handler with the callback created just above.
                HandlerResultReceiver receiver = new HandlerResultReceiver(handler, callback);
                Intent intent = new Intent("expo.modules.notifications.NOTIFICATION_EVENT");
                intent.putExtra("type", "getAllScheduled");
                intent.putExtra("receiver", receiver);
                ServiceStarter.dispatch(context, intent);
                return unit;
            default:
                Object[] otherArgs = (Object[]) obj;
                Intrinsics.checkNotNullParameter(otherArgs, "<destruct>");
                // The same first-element Promise rule applies here; the rest of the array is
                // ignored.
                module.runWithPromise((Promise) otherArgs[0]);
                return unit;
        }
    }
}
