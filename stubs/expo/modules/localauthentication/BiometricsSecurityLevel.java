// Stand-in for expo-local-authentication's BiometricsSecurityLevel: the biometric class a prompt accepts.
package expo.modules.localauthentication;

public enum BiometricsSecurityLevel {
    WEAK,
    STRONG;

    /** The authenticator flags of android.hardware.biometrics.BiometricManager.Authenticators. */
    public int toNativeBiometricSecurityLevel() {
        return this == STRONG ? 0x000F : 0x00FF;
    }
}
