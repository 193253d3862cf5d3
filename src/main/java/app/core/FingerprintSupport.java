/*
 * Reports whether the device declares the system fingerprint hardware feature, by asking the given
 * PackageManager.
 */
package app.core;

import android.content.pm.PackageManager;

public abstract class FingerprintSupport {
    public static boolean hasFingerprintFeature(PackageManager packageManager) {
        return packageManager.hasSystemFeature("android.hardware.fingerprint");
    }
}
