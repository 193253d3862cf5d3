/*
 * Answers one question about the running app, chosen by kind each time invoke runs. The answer is
 * the app label, the package name, the version name, the version code as text, or the device's
 * ANDROID_ID. Each call reads the answer fresh from the host's context, and the two version kinds
 * look up the app's own package through PackageInfos.getPackageInfo.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationInfoProvider implements BoxCloseCallback {
    public final int kind;
    public final ContextHolder host;

    public ApplicationInfoProvider(ContextHolder contextHolder, int kind) {
        this.kind = kind;
        this.host = contextHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 returns the app label; kind 1 returns the package name.
                return this.host.getContext().getApplicationInfo().loadLabel(this.host.getContext().getPackageManager()).toString();
            case 1:
                return this.host.getContext().getPackageName();
            case 2: {
                PackageManager packageManager = this.host.getContext().getPackageManager();
                // If the package manager is null, this throws a NullPointerException that names
                // the expression, before any lookup is made.
                Intrinsics.checkNotNullExpressionValue(packageManager, "access$getPackageManager(...)");
                String packageName = this.host.getContext().getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "access$getPackageName(...)");
                // Kind 2 returns versionName, which may be null.
                return PackageInfos.getPackageInfo(packageManager, packageName).versionName;
            }
            case 3: {
                PackageManager packageManager = this.host.getContext().getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "access$getPackageManager(...)");
                String packageName = this.host.getContext().getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "access$getPackageName(...)");
                // From API 28 the long code carries versionCodeMajor in its upper 32 bits, and the
                // (int) cast keeps only the low 32. So a major of 1 with a code of 5 gives "5",
                // the same as versionCode.
                PackageInfo packageInfo = PackageInfos.getPackageInfo(packageManager, packageName);
                // getLongVersionCode exists only from API 28, and versionCode is used on older
                // devices. The result is returned as a decimal string.
                return String.valueOf((int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode));
            }
            default:
                // Any other kind returns Settings.Secure ANDROID_ID.
                return Settings.Secure.getString(this.host.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
