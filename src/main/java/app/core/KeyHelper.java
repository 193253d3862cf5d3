package app.core;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyHelper {
    private KeyHelper() {
    }

    /** Asks for the key to be kept in StrongBox (API 28). */
    public static void applyStrongBox(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
