package app.core;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Reads what the emoji font provider's package is signed with.
 */
public abstract class PackageInfoProvider {
    public abstract Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException;
}
