package app.core;

import android.os.Bundle;

import expo.modules.kotlin.Promise;

/**
 * The local authentication module's state: whether a prompt is showing, the promise that waits for
 * its outcome, and the callback that settles that promise.
 */
public final class BiometricAuthModule {
    public boolean inProgress;
    public Promise pendingPromise;
    public AuthPrompt biometricPrompt;
    public final AuthenticationCallback callback = new AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(AuthenticationResult result) {
            settle(successResult());
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            settle(errorResult(errorName(errorCode), errString == null ? null : errString.toString()));
        }
    };

    private void settle(Bundle result) {
        Promise promise = pendingPromise;
        inProgress = false;
        pendingPromise = null;
        biometricPrompt = null;
        if (promise != null) {
            promise.resolve(result);
        }
    }

    private static Bundle successResult() {
        Bundle result = new Bundle();
        result.putBoolean("success", true);
        return result;
    }

    /** A failed outcome: success false, the error's name and an optional warning. */
    public static Bundle errorResult(String error, String warning) {
        Bundle result = new Bundle();
        result.putBoolean("success", false);
        result.putString("error", error);
        if (warning != null) {
            result.putString("warning", warning);
        }
        return result;
    }

    /** The name JS sees for a BiometricPrompt error code. */
    static String errorName(int errorCode) {
        switch (errorCode) {
            case 5:
            case 10:
            case 13:
                return "user_cancel";
            case 1:
            case 11:
            case 12:
            case 14:
                return "not_available";
            case 7:
            case 9:
                return "lockout";
            case 4:
                return "no_space";
            case 3:
                return "timeout";
            case 2:
                return "unable_to_process";
            default:
                return "unknown";
        }
    }
}
