package app.core;

import android.content.Context;

/** The expo-updates package's delay-load-app handler, for the application context of an activity. */
public final class UpdatesHostHandler implements ReactHostEntry {
    public final UpdatesPackage updatesPackage;
    public final Context context;

    public UpdatesHostHandler(UpdatesPackage updatesPackage, Context context) {
        this.updatesPackage = updatesPackage;
        this.context = context;
    }
}
