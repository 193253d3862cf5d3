package app.core;

/** Collects what a biometric prompt shows and which authenticators it accepts. */
public final class AuthPromptInfoBuilder {
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence description;
    public CharSequence negativeButtonText;
    public int allowedAuthenticators;
    public boolean confirmationRequired = true;

    public AuthPromptInfo build() {
        return new AuthPromptInfo(title, subtitle, description, negativeButtonText, allowedAuthenticators, confirmationRequired);
    }
}
