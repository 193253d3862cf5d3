/*
 * Starts a biometric or device-credential prompt for an activity and settles the given promise
 * through state shared on the module. If the module already has an authentication in progress, it
 * resolves the previously pending promise with an "app_cancel" error result and makes this promise
 * the pending one, without opening a second prompt. Otherwise it marks the module busy, stores the
 * promise, builds prompt info from the options and hands it to a new prompt that uses the module's
 * callback. The body never suspends: invokeSuspend runs straight through and returns Unit.
 */
package app.core;

import android.hardware.biometrics.BiometricManager;

import expo.modules.kotlin.Promise;
import expo.modules.kotlin.exception.UnexpectedException;
import expo.modules.localauthentication.AuthOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class AuthenticateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The constructor arguments are captured so that create can copy them into each new instance,
     * and every copy then acts on the same module and promise.
     */
    public final BiometricAuthModule module;

    public final androidx.fragment.app.s activity;

    public final AuthOptions options;

    public final Promise promise;

    public AuthenticateCoroutine(BiometricAuthModule module, androidx.fragment.app.s activity, AuthOptions authOptions, Promise promise, Continuation continuation) {
        super(2, continuation);
        this.module = module;
        this.activity = activity;
        this.options = authOptions;
        this.promise = promise;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored, and only the continuation differs from this instance.
        return new AuthenticateCoroutine(this.module, this.activity, this.options, this.promise, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance runs its body at once, and Unit is returned whatever that body
        // produced.
        AuthenticateCoroutine authenticateCoroutine = (AuthenticateCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        authenticateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This rethrows when the coroutine is resumed with a failed result, before any module
        // state is touched.
        ResultKt.throwOnFailure(result);
        BiometricAuthModule module = this.module;
        boolean inProgress = module.inProgress;
        Promise promise = this.promise;
        if (inProgress) {
            Promise pendingPromise = module.pendingPromise;

            if (pendingPromise != null) {
                // The earlier caller is settled with an error result rather than a rejection, and
                // is then replaced by this promise.
                pendingPromise.resolve(BiometricAuthModule.errorResult("app_cancel", null));
            }
            module.pendingPromise = promise;
        } else {
            AuthOptions authOptions = this.options;
            // Without the device fallback only biometrics are allowed; otherwise the device credential flag is added
            int biometricsSecurityLevel = authOptions.getDisableDeviceFallback() ? authOptions.getBiometricsSecurityLevel().toNativeBiometricSecurityLevel() : authOptions.getBiometricsSecurityLevel().toNativeBiometricSecurityLevel() | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
            // Both fields are set before the prompt is created, so a call arriving during
            // authentication takes the in-progress branch above.
            module.inProgress = true;
            module.pendingPromise = promise;
            // Each prompt gets its own single-thread executor, on which it works with the module's
            // callback.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Intrinsics.checkNotNullExpressionValue(executor, "newSingleThreadExecutor(...)");
            AuthPrompt prompt = module.biometricPrompt = new AuthPrompt(this.activity, executor, module.callback);
            AuthPromptInfoBuilder builder = new AuthPromptInfoBuilder();
            builder.title = authOptions.getPromptMessage();
            builder.subtitle = authOptions.getPromptSubtitle();
            builder.description = authOptions.getPromptDescription();
            builder.allowedAuthenticators = biometricsSecurityLevel;
            // The cancel label is applied only when the device fallback is off. When the fallback
            // is on or the label is null, the builder's negativeButtonText is left unset.
            if (authOptions.getDisableDeviceFallback() && authOptions.getCancelLabel() != null) {
                builder.negativeButtonText = authOptions.getCancelLabel();
            }
            builder.confirmationRequired = authOptions.getRequireConfirmation();
            AuthPromptInfo promptInfo = builder.build();
            try {
                // If authenticate throws a NullPointerException, this promise is rejected directly
                // with an UnexpectedException.
                prompt.authenticate(promptInfo, null);
            } catch (NullPointerException e) {
                promise.reject(new UnexpectedException("Canceled authentication due to an internal error", e));
            }
        }
        return Unit.INSTANCE;
    }
}
