/*
 * A single client per process keeps every unanswered request in pending under its id. send
 * delivers a request at once if the service is connected; otherwise it starts one bind, and
 * onServiceConnected sends everything waiting. Replies arrive on the main looper and complete the
 * request with the id they carry. A failed bind, a null binder or a disconnect fails every pending
 * request. All shared state is read and written inside this instance's synchronized methods.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * The messenger link to Play services' cloud-messaging service, bound on first use. A request goes out as a message
 * with its id in arg1 and the app's package and data; the reply that comes back under that id completes it.
 */
public final class MessengerClient implements ServiceConnection, Handler.Callback {
    private static MessengerClient instance;
    private final Context context;
    /**
     * The handler runs on the main looper, so handleMessage runs on the main thread; each outgoing
     * message carries this messenger so the service can answer.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this));
    /**
     * Keyed by the ids that replies carry back in arg1.
     */
    private final SparseArray<MessageRequest> pending = new SparseArray<>();
    private Messenger service;
    /**
     * True from bindService until the connection or a failure, so sends made meanwhile only wait
     * in pending instead of binding again.
     */
    private boolean binding;
    public int nextId = 1;

    private MessengerClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            // The application context is kept whatever context the first caller passes, and later
            // callers' contexts are ignored.
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<Void> send(MessageRequest request) {
        pending.put(request.id, request);
        if (service != null) {
            // The request stays in pending after delivery until its reply arrives.
            deliver(request);
        } else if (!binding) {
            binding = true;
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                // This fails the new request and every waiting one, and clears binding so the next
                // send tries to bind again.
                failAll(new IOException("Unable to bind to service"));
            }
        }
        return request.completion.getTask();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            failAll(new IOException("Null service binder"));
            return;
        }
        binding = false;
        service = new Messenger(binder);
        // SparseArray iterates in ascending key order, so waiting requests go out in id order.
        for (int i = 0; i < pending.size(); i++) {
            deliver(pending.valueAt(i));
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
        // With service null and binding cleared by failAll, the next send starts a new bind.
        failAll(new IOException("Service disconnected"));
    }

    @Override
    public synchronized boolean handleMessage(Message reply) {
        // A reply whose id is not pending, such as one for a request that has already failed, is
        // ignored; the message still counts as handled.
        MessageRequest request = pending.get(reply.arg1);
        if (request != null) {
            pending.remove(reply.arg1);
            // Any reply completes the request with null; its content is not read.
            request.completion.trySetResult(null);
        }
        return true;
    }

    private void deliver(MessageRequest request) {
        Message message = Message.obtain();
        message.what = request.what;
        message.arg1 = request.id;
        message.replyTo = replyTo;
        Bundle data = new Bundle();
        data.putString("pkg", context.getPackageName());
        // The service receives the package name under "pkg" and the request's bundle under "data".
        data.putBundle("data", request.data);
        message.setData(data);
        try {
            service.send(message);
        } catch (RemoteException e) {
            // Only this request's task fails; the request stays in pending, and later completions
            // of it have no effect.
            request.completion.trySetException(e);
        }
    }

    private void failAll(Exception error) {
        binding = false;
        for (int i = 0; i < pending.size(); i++) {
            pending.valueAt(i).completion.trySetException(error);
        }
        // Cleared only after every task has failed, so late replies with these ids find nothing.
        pending.clear();
    }
}
