package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;

/**
 * Sends message intents to the app's messaging service through a binding rather than a start, which Android 8.0
 * allows in the background (Firebase Messaging's WithinAppServiceConnection). Each send gives a task that ends when
 * the intent is finished with. Only an in-app messaging service takes intents over the binding; this app declares
 * none, so a binding that fails or connects to anything else finishes what is queued.
 */
public final class IntentDispatcher implements ServiceConnection {
    public final Context context;
    public final ArrayDeque pending = new ArrayDeque();
    private boolean connectionInProgress;
    private boolean bound;

    public IntentDispatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized Task send(Intent intent) {
        TaskCompletionSource request = new TaskCompletionSource();
        pending.add(request);
        if (!connectionInProgress) {
            connectionInProgress = true;
            Intent bindIntent = new Intent(MessagingServiceStarter.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
            try {
                bound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e("FirebaseMessaging", "Exception while binding the service", e);
            }
            if (!bound) {
                Log.e("FirebaseMessaging", "binding to the service failed");
                finishAll();
            }
        }
        return request.getTask();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        Log.e("FirebaseMessaging", "Invalid service connection: " + service);
        finishAll();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        finishAll();
    }

    private void finishAll() {
        connectionInProgress = false;
        while (!pending.isEmpty()) {
            ((TaskCompletionSource) pending.poll()).trySetResult(null);
        }
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }
}
