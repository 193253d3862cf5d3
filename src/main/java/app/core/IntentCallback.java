package app.core;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Told when the delivery of an intent ends (a merged listener; kind 10): the wake lock that the intent holds is released. */
public final class IntentCallback implements OnCompleteListener {
    public final int kind;
    public final Intent intent;

    public IntentCallback(int kind, Intent intent) {
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public void onComplete(Task task) {
        WakeLockHolder.completeWakefulIntent(intent);
    }
}
