package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import kotlin.jvm.functions.Function2;

/** Receives the notifications service's result on a handler and hands it to a callback. */
public final class HandlerResultReceiver extends ResultReceiver {
    private final Function2 callback;

    public HandlerResultReceiver(Handler handler, Function2 callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        callback.invoke(resultCode, resultData);
    }
}
