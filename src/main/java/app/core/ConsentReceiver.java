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
 * startBoxServiceAfterConsent$finish exactly once, each with its own completion task.
 */
public final class ConsentReceiver extends BroadcastReceiver {
    public final ActionOutcome $fallbackCallback;
    public final ActionOutcome $primaryCallback;
    public final Promise $promise;
    public final ReactApplicationContext $reactContext;
    public final AtomicBoolean $started;
    public final Handler $this_runCatching;
    public final Library this$0;

    public ConsentReceiver(Promise $promise, Library $receiver, AtomicBoolean $started, ActionOutcome $primaryCallback, ActionOutcome $fallbackCallback, Handler $this_runCatching, ReactApplicationContext $reactContext) {
        this.this$0 = $receiver;
        this.$promise = $promise;
        this.$started = $started;
        this.$primaryCallback = $primaryCallback;
        this.$fallbackCallback = $fallbackCallback;
        this.$this_runCatching = $this_runCatching;
        this.$reactContext = $reactContext;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A null intent is still finished rather than ignored, so the pending promise is not left
        // waiting.
        if (intent == null) {
            System.out.println("Received null intent in BroadcastReceiver");
            Library.startBoxServiceAfterConsent$finish(this.$started, this.$primaryCallback, this.$fallbackCallback, this.$this_runCatching, this.$reactContext, new ServiceStartTask(this.$promise, this.this$0, 1));
            return;
        }
        // A missing "result" extra counts as failure.
        boolean success = intent.getBooleanExtra("result", false);
        System.out.println("broadcast received lines " + success);
        if (success) {
            Library.startBoxServiceAfterConsent$finish(this.$started, this.$primaryCallback, this.$fallbackCallback, this.$this_runCatching, this.$reactContext, new BoxCloseResult(4, this.$promise));
            return;
        }
        String stringExtra = intent.getStringExtra("error");
        if (stringExtra == null) {
            stringExtra = "Unknown error";
        }
        String errorType = this.this$0.classifyBroadcastError(stringExtra, intent.getStringExtra("errorReason"));
        // Tri-state: an explicit "consentConfirmed" extra wins; otherwise TRUE for
        // "vpn_consent_required", else null meaning unknown.
        Boolean consentConfirmedOrNull = intent.hasExtra("consentConfirmed") ? Boolean.valueOf(intent.getBooleanExtra("consentConfirmed", false)) : Checks.areEqual(errorType, "vpn_consent_required") ? Boolean.TRUE : null;
        Library.startBoxServiceAfterConsent$finish(this.$started, this.$primaryCallback, this.$fallbackCallback, this.$this_runCatching, this.$reactContext, new VpnStartFailure(this.$promise, stringExtra, this.this$0, errorType, consentConfirmedOrNull, intent));
    }
}
