package androidx.media3.datasource;

import android.content.Context;
import android.content.Intent;

import app.core.MessagingServiceStarter;

import java.util.concurrent.Callable;

/** A task made from a lambda (an R8 name); kind 3 starts the messaging service for the intent and returns its result code. */
public final class d implements Callable {
    public final Context context;
    public final int kind;
    public final Intent intent;

    public d(Context context, int kind, Intent intent) {
        this.context = context;
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public Object call() {
        return MessagingServiceStarter.getInstance().startMessagingService(context, intent);
    }
}
