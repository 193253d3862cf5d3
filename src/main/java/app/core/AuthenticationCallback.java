/*
 * Base callback for authentication outcomes whose three handlers do nothing, so subclasses
 * override only the outcomes they need.
 */
package app.core;

public abstract class AuthenticationCallback {
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    public void onAuthenticationSucceeded(AuthenticationResult result) {
    }

    public void onAuthenticationFailed() {
    }
}
