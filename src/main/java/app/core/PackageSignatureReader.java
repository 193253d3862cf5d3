package app.core;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureReader extends PackageInfoProvider {
    @Override // app.core.PackageInfoProvider
    public final Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES fills the signatures field. An unknown package name throws
        // NameNotFoundException to the caller.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
