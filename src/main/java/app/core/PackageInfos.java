package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** Package lookups that use the flags object on API 33 and the int flags before it. */
public final class PackageInfos {
    private PackageInfos() {
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
        try {
            return Build.VERSION.SDK_INT >= 33
                    ? packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                    : packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
