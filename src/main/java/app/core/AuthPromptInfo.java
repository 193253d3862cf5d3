/*
 * Holds the fields of one prompt for AuthPrompt.authenticate. A null subtitle, description or
 * negative button text leaves that part out of the prompt.
 */
package app.core;

/** What a biometric prompt shows and which authenticators it accepts. */
public final class AuthPromptInfo {
    public final CharSequence title;
    public final CharSequence subtitle;
    public final CharSequence description;
    public final CharSequence negativeButtonText;
    /**
     * This is a bit set passed straight to setAllowedAuthenticators. AuthPromptInfoBuilder leaves
     * it 0 unless set.
     */
    public final int allowedAuthenticators;
    /**
     * AuthPromptInfoBuilder defaults this to true.
     */
    public final boolean confirmationRequired;

    public AuthPromptInfo(CharSequence title, CharSequence subtitle, CharSequence description, CharSequence negativeButtonText, int allowedAuthenticators, boolean confirmationRequired) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.negativeButtonText = negativeButtonText;
        this.allowedAuthenticators = allowedAuthenticators;
        this.confirmationRequired = confirmationRequired;
    }
}
