package app.core;

import android.content.Context;

/** The versions of a dynamically loaded module: the one bundled with the app and the one Play services offers (DynamiteModule's IVersions). */
public interface ModuleVersions {
    int getLocalVersion(Context context);

    int getRemoteVersion(Context context, boolean forceStaging);
}
