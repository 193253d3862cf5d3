/*
 * Shows the platform BiometricPrompt from the fields of an AuthPromptInfo and relays its outcome
 * to one AuthenticationCallback. The platform calls back on the given executor. A press on the
 * negative button is reported as an error with code 13, and BiometricAuthModule's errorName maps
 * that code to user_cancel.
 */
package app.core;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * Shows the system biometric prompt for an activity and hands its outcome to the callback on the
 * executor.
 */
public final class AuthPrompt {
    /** The error code of a press on the negative button (BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON). */
    private static final int ERROR_NEGATIVE_BUTTON = 13;

    private final androidx.fragment.app.s activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public AuthPrompt(androidx.fragment.app.s activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /** The crypto object is not used: the prompt only confirms the user. */
    public void authenticate(AuthPromptInfo info, Object crypto) {
        // The title, authenticators and confirmation flag are always set. Each of the other fields
        // is set only when it is non-null.
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(info.title)
                .setAllowedAuthenticators(info.allowedAuthenticators)
                .setConfirmationRequired(info.confirmationRequired);
        if (info.subtitle != null) {
            builder.setSubtitle(info.subtitle);
        }
        if (info.description != null) {
            builder.setDescription(info.description);
        }
        if (info.negativeButtonText != null) {
            // The button's text doubles as the error string, so callers see what the user pressed.
            builder.setNegativeButton(info.negativeButtonText, executor,
                    (dialog, which) -> callback.onAuthenticationError(ERROR_NEGATIVE_BUTTON, info.negativeButtonText));
        }
        // A fresh CancellationSignal is made for each call and is not stored.
        builder.build().authenticate(new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The platform result is dropped, so the callback gets an empty
                // AuthenticationResult that carries no crypto object.
                callback.onAuthenticationSucceeded(new AuthenticationResult());
            }

            @Override
            public void onAuthenticationFailed() {
                // This is a single rejected attempt, such as an unrecognised finger. The prompt
                // stays open, so this can come several times before a success or an error.
                callback.onAuthenticationFailed();
            }
        });
    }
}
