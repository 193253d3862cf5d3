/*
 * Looks up the Play services package through the flags-object overload of
 * PackageManager.getPackageInfo. A missing package reaches the caller as NameNotFoundException.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** API 33 outline of the Google Play services package lookup (PackageManager.PackageInfoFlags). */
public final class PackageInfoHelper {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private PackageInfoHelper() {
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, PackageManager.PackageInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(PLAY_SERVICES_PACKAGE, flags);
    }

    public static PackageManager.PackageInfoFlags defaultFlags() {
        // Zero asks for no optional fields, so only the basic package info comes back.
        return PackageManager.PackageInfoFlags.of(0);
    }
}
