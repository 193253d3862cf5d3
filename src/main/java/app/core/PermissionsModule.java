package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.Promise;

/**
 * The notification permissions module: it reports whether the app may post notifications, as a
 * bundle with status, granted, canAskAgain, expires and the channel-independent Android settings.
 */
public class PermissionsModule {
    private final AppContext appContext;

    public PermissionsModule(AppContext appContext) {
        this.appContext = appContext;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public Context getModuleContext() {
        return appContext.getReactContext();
    }

    /** API 33 and later: the POST_NOTIFICATIONS runtime permission decides. */
    public void getPermissionStatus(Promise promise) {
        promise.resolve(statusBundle(getModuleContext().checkSelfPermission(Assertions.PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED));
    }

    /** Before API 33 (or for older targets) the notification settings of the app decide. */
    public static void resolveLegacyPermissions(PermissionsModule module, Promise promise) {
        NotificationManager manager = module.getModuleContext().getSystemService(NotificationManager.class);
        promise.resolve(module.statusBundle(manager.areNotificationsEnabled()));
    }

    Bundle statusBundle(boolean granted) {
        NotificationManager manager = getModuleContext().getSystemService(NotificationManager.class);
        Bundle android = new Bundle();
        android.putInt("importance", manager.getImportance());
        android.putInt("interruptionFilter", manager.getCurrentInterruptionFilter());
        Bundle status = new Bundle();
        status.putString("expires", "never");
        status.putString("status", granted ? "granted" : "denied");
        status.putBoolean("canAskAgain", granted);
        status.putBoolean("granted", granted);
        status.putBundle("android", android);
        return status;
    }
}
