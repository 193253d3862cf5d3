package app.core;

/**
 * The outcome of a successful biometric authentication.
 */
public class AuthenticationResult {
}
