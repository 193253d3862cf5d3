/*
 * Rejects a React Native promise with the code VPN_SERVICE_START_FAILED, the stored message and a
 * RuntimeException carrying that message. It also attaches user info that the library builds from
 * the device class, the consent flag, and the consent decision and reason source read from the
 * intent extras.
 */
package app.core;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.pelvalin.kaiLian.box.Library;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class VpnStartFailure implements BoxCloseCallback {
    public final Promise promise;

    public final String errorMessage;

    public final Library library;

    public final String deviceClass;

    public final Boolean consentFlag;

    public final Intent intent;

    public VpnStartFailure(Promise promise, String errorMessage, Library library, String deviceClass, Boolean consentFlag, Intent intent) {
        this.promise = promise;
        this.errorMessage = errorMessage;
        this.library = library;
        this.deviceClass = deviceClass;
        this.consentFlag = consentFlag;
        this.intent = intent;
    }

    @Override
    public final Object invoke() {
        RuntimeException exception = new RuntimeException(errorMessage);
        String consentDecision = intent.getStringExtra("consentDecision");
        String reasonSource = intent.getStringExtra("consentReasonSource");
        // When the extra is missing, the reason source becomes "broadcast_string_fallback" only if
        // deviceClass equals "vpn_consent_required", and otherwise stays null. areEqual also
        // tolerates a null deviceClass.
        if (reasonSource == null) {
            if (Intrinsics.areEqual(deviceClass, "vpn_consent_required")) {
                reasonSource = "broadcast_string_fallback";
            } else {
                reasonSource = null;
            }
        }
        WritableMap userInfo = library.buildDeviceClassUserInfo(deviceClass, "", consentFlag, consentDecision, reasonSource);

        promise.reject("VPN_SERVICE_START_FAILED", errorMessage, exception, userInfo);
        // Unit is returned to satisfy the callback's Object result, because the only effect is the
        // rejection.
        return Unit.INSTANCE;
    }
}
