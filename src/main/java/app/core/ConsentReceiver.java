/*
 * Turns the broadcast that reports a start attempt into one completion task and passes it, with
 * the shared started flag, both callbacks, the handler and the React context, to
 * Library.finishStart. A missing intent, a true "result" extra and a failure each pick a different
 * task. On failure the error text is first classified through the Library instance, and the task
 * is built from that classification.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelvalin.kaiLian.box.Library;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the result broadcast of the consent step. Every path calls
 * finishStart exactly once, each with its own completion task.
 */
public final class ConsentReceiver extends BroadcastReceiver {
    public final ActionOutcome fallbackCallback;
    public final ActionOutcome primaryCallback;
    public final Promise promise;
    public final ReactApplicationContext reactContext;
    public final AtomicBoolean started;
    public final Handler handler;
    public final Library library;

    public ConsentReceiver(Promise promise, Library library, AtomicBoolean started, ActionOutcome primaryCallback, ActionOutcome fallbackCallback, Handler handler, ReactApplicationContext reactContext) {
        this.library = library;
        this.promise = promise;
        this.started = started;
        this.primaryCallback = primaryCallback;
        this.fallbackCallback = fallbackCallback;
        this.handler = handler;
        this.reactContext = reactContext;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A null intent is handled as its own outcome with ServiceStartTask rather than as a
        // failure, since no extras can be read from it.
        if (intent == null) {
            System.out.println("Received null intent in BroadcastReceiver");
            Library.finishStart(this.started, this.primaryCallback, this.fallbackCallback, this.handler, this.reactContext, new ServiceStartTask(this.promise, this.library, 1));
            return;
        }
        // The "result" extra defaults to false, so a broadcast without it takes the failure path.
        boolean success = intent.getBooleanExtra("result", false);
        System.out.println("broadcast received lines " + success);
        if (success) {
            Library.finishStart(this.started, this.primaryCallback, this.fallbackCallback, this.handler, this.reactContext, new BoxCloseResult(4, this.promise));
            return;
        }
        String stringExtra = intent.getStringExtra("error");
        // A missing "error" extra becomes "Unknown error", so classification and the failure task
        // always receive text.
        if (stringExtra == null) {
            stringExtra = "Unknown error";
        }
        String errorType = this.library.classifyBroadcastError(stringExtra, intent.getStringExtra("errorReason"));
        // Consent comes from the "consentConfirmed" extra when present; otherwise it is true only
        // when the error type is "vpn_consent_required", and null for any other type.
        Boolean consentConfirmedOrNull = intent.hasExtra("consentConfirmed") ? Boolean.valueOf(intent.getBooleanExtra("consentConfirmed", false)) : Checks.areEqual(errorType, "vpn_consent_required") ? Boolean.TRUE : null;
        Library.finishStart(this.started, this.primaryCallback, this.fallbackCallback, this.handler, this.reactContext, new VpnStartFailure(this.promise, stringExtra, this.library, errorType, consentConfirmedOrNull, intent));
    }
}
