/*
 * A single Runnable that picks one of several unrelated jobs by kind, reading three untyped slots
 * whose meaning depends on kind. Kind 0 steps an app bar fling, 1 opens an HTTP connection and
 * hands its stream to a callback, and 2 runs a callable and posts the result to a handler. Kind 3
 * presents a notification, 4 completes a continuation task, 5 creates and registers a TCP socket,
 * and any other kind acknowledges a cloud message. The slots are public and mutable, and their
 * casts in run assume the right kind.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.asterinet.react.tcpsocket.TcpSocketModule;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.AppBarLayout$BaseBehavior;

import expo.modules.notifications.notifications.model.NotificationBehaviorRecord;
import expo.modules.notifications.service.NotificationsService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Sets kind 2 and leaves the slots null, so they must be assigned before run.
     */
    public TaskRunnable() {
        this.kind = 2;
    }

    /**
     * Stores the arguments rotated: first goes to second, second to third, and third to first. The
     * boolean only selects this overload.
     */
    public TaskRunnable(Object first, Object second, Object third, int kind, boolean reservedArity) {
        this.kind = kind;
        this.second = first;
        this.third = second;
        this.first = third;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.second;
                AppBarLayout$BaseBehavior behavior = (AppBarLayout$BaseBehavior) this.first;
                View view = (View) this.third;
                // Stops quietly once there is no view or no scroller.
                if (view == null || behavior.d == null) {
                    return;
                }
                // While the scroller is still moving, applies its current y and reposts this
                // runnable for the next animation frame. When it stops, settles the view and, if
                // lift-on-scroll is on, updates the lifted state.
                if (behavior.d.computeScrollOffset()) {
                    behavior.ac(coordinatorLayout, view, behavior.d.getCurrY());
                    view.postOnAnimation(this);
                } else {
                    behavior.ad(coordinatorLayout, (ChildState) view);
                    if (((ChildState) view).liftOnScroll) {
                        ((ChildState) view).setLiftedState(((ChildState) view).shouldLift(AppBarLayout$BaseBehavior.x(coordinatorLayout)));
                    }
                }
                return;
            case 1:
                HttpConnector connector = (HttpConnector) this.first;
                LoadTask task = (LoadTask) this.second;
                FetchCallback callback = (FetchCallback) this.third;
                InputStream inputStream = null;
                HttpURLConnection httpConnection = null;

                try {
                    // Connects to the request's source URI; any IOException from here on goes to
                    // onFailure.
                    httpConnection = connector.openConnectionTo(((BaseRequestContext) task.source).request.getSourceUri(), 5);
                    // The response time is recorded as soon as the connection call returns, even
                    // when it returned null; a null connection gives no callback at all.
                    task.responseTime = connector.clock.now();
                    if (httpConnection != null) {
                        inputStream = httpConnection.getInputStream();
                        callback.onResponse(-1, inputStream);
                    }
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    // The stream is closed and the connection dropped on every path, so onResponse
                    // must finish reading before it returns. Close errors are ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
                return;
            case 2:
                Object result = null;
                try {
                    // Any exception is swallowed and the result stays null, and that null is still
                    // posted.
                    result = ((CallableTask) this.second).call();
                } catch (Exception exception) {
                }

                ((Handler) this.first).post(new ResultRunnable(((TaskCompletion) this.third), 13, result));
                return;
            case 3:
                List list = NotificationsService.a;
                NotificationTimeoutTask notificationTask = (NotificationTimeoutTask) this.first;
                Context notificationContext = notificationTask.context;
                ParcelableSecond notification = notificationTask.notification;
                NotificationBehaviorRecord behaviorRecord = (NotificationBehaviorRecord) this.second;
                Handler handler = notificationTask.handler;
                // The callback is tied to the task's handler; finish runs as soon as present
                // returns.
                NotificationCallback notificationCallback = new NotificationCallback(this, handler);
                NotificationsService.present(notificationContext, notification, behaviorRecord, notificationCallback);
                notificationTask.finish();
                return;
            case 4:
                Event event = (Event) this.second;
                TaskImpl pendingTask = (TaskImpl) event.task;
                try {
                    Object continuationResult = ((TaskFunction) this.third).call((TaskImpl) this.first);
                    // A task that is already completed throws IllegalStateException. The catch for
                    // Exception below catches it and passes it to setException.
                    if (!pendingTask.trySetResult(continuationResult)) {
                        throw new IllegalStateException("Cannot set the result of a completed task.");
                    }
                } catch (CancellationException e) {
                    // Cancellation of the continuation cancels the pending task instead of setting
                    // an exception.
                    if (!pendingTask.trySetCancelled()) {
                        throw new IllegalStateException("Cannot cancel a completed task.");
                    }
                } catch (Exception e) {
                    event.setException(e);
                }

                return;
            case 5:
                Integer socketId = (Integer) this.second; //socketId Integer
                TcpSocketModule module = (TcpSocketModule) this.first; //module
                try {
                    // If building the connection throws, nothing is stored or registered, and the
                    // error is sent for that socket id.
                    TcpSocketConnection socket = new TcpSocketConnection(TcpSocketModule.b(module), TcpSocketModule.d(module), TcpSocketModule.e(module), (Integer) this.second, (ReadableMap) this.third);
                    TcpSocketModule.d(module).put(socketId, socket);
                    TcpSocketModule.e(module).register(socketId, socket);
                } catch (Exception e) {
                    TcpSocketModule.e(module).sendError(socketId, e);
                }
                return;
        }


        // Reached for any kind outside 0 to 5.
        Intent intent = ((MessageIntentHolder) this.third).intent;
        // Prefers the google.message_id extra and falls back to message_id.
        String messageId = intent.getStringExtra("google.message_id");
        if (messageId == null) {
            messageId = intent.getStringExtra("message_id");
        }
        Task pending;
        // With no usable id, nothing is sent and an already-completed task stands in.
        if (TextUtils.isEmpty(messageId)) {
            pending = Tasks.forResult(null);
        } else {
            Bundle bundle = new Bundle();
            String messageIdExtra = intent.getStringExtra("google.message_id");
            if (messageIdExtra == null) {
                messageIdExtra = intent.getStringExtra("message_id");
            }
            bundle.putString("google.message_id", messageIdExtra);
            // The product id is copied only when the intent carries that extra.
            if (intent.hasExtra("google.product_id")) {
                Integer productId = Integer.valueOf(intent.getIntExtra("google.product_id", 0));
                if (productId != null) {
                    bundle.putInt("google.product_id", productId.intValue());
                }
            }
            Context context = (Context) this.second;
            bundle.putBoolean("supports_message_handled", true);
            MessengerClient client = MessengerClient.getInstance(context);
            int i;
            // Request ids are taken under the client's lock, so concurrent senders get distinct,
            // increasing ids.
            synchronized (client) {
                i = client.nextId;
                client.nextId = i + 1;
            }
            pending = client.send(new MessageRequest(i, 2, bundle, 0));
        }
        CountDownLatch countDownLatch = (CountDownLatch) this.first;
        // The listener runs on the thread that completes the task and hands the latch to
        // CountDownListener.
        pending.addOnCompleteListener(TaskExecutors.DIRECT, new CountDownListener(countDownLatch));
    }
}
