package app.core;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import androidx.media3.exoplayer.offline.a;

/**
 * After a service start: when Android 8.0 or newer refused the start (402), the intent is sent through the bound
 * service instead and the result is 403; any other result is kept (Firebase Messaging's FcmBroadcastProcessor).
 */
public final class ServiceFallback implements Continuation {
    public final Context context;
    public final Intent intent;
    public final boolean isForeground;

    public ServiceFallback(Context context, Intent intent, boolean isForeground) {
        this.context = context;
        this.intent = intent;
        this.isForeground = isForeground;
    }

    @Override
    public Object then(Task task) {
        if (!Checks.isAtLeastO() || ((Integer) task.getResult()) != 402) {
            return task;
        }
        return TaggedPair.bindToService(context, intent, isForeground).continueWith(new a(), ignored -> 403);
    }
}
