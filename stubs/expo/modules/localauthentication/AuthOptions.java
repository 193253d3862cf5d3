// Stand-in for expo-local-authentication's AuthOptions record: what authenticateAsync is asked to show and allow.
package expo.modules.localauthentication;

public class AuthOptions {
    public String promptMessage = "";
    public String promptSubtitle;
    public String promptDescription;
    public String cancelLabel;
    public boolean requireConfirmation = true;
    public boolean disableDeviceFallback;
    public BiometricsSecurityLevel biometricsSecurityLevel = BiometricsSecurityLevel.WEAK;

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getPromptSubtitle() {
        return promptSubtitle;
    }

    public String getPromptDescription() {
        return promptDescription;
    }

    public String getCancelLabel() {
        return cancelLabel;
    }

    public boolean getRequireConfirmation() {
        return requireConfirmation;
    }

    public boolean getDisableDeviceFallback() {
        return disableDeviceFallback;
    }

    public BiometricsSecurityLevel getBiometricsSecurityLevel() {
        return biometricsSecurityLevel;
    }
}
