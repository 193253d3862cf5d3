package expo.modules.kotlin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import app.core.PermissionsService;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public class AppContext {
    private final Context reactContext;
    private final CoroutineScope modulesQueue = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()
            .plus(SupervisorKt.SupervisorJob(null)).plus(new CoroutineName("expo.modules.AsyncFunctionQueue")));
    /** No dialog can be shown here: each permission is answered with whether the app already holds it. */
    private final PermissionsService permissions = (listener, names) -> {
        Map<String, Boolean> grants = new LinkedHashMap<>();
        for (String name : names) {
            grants.put(name, getReactContext().checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
        }
        listener.onResult(grants);
    };

    public AppContext(Context reactContext) {
        this.reactContext = reactContext;
    }

    public Context getReactContext() {
        return reactContext;
    }

    public CoroutineScope getModulesQueue() {
        return modulesQueue;
    }

    public PermissionsService getPermissions() {
        return reactContext == null ? null : permissions;
    }

    /** The directory for files that stay. */
    public static File a(AppContext appContext) {
        return appContext.reactContext.getFilesDir();
    }

    /** The directory for files the system may clear. */
    public static File c(AppContext appContext) {
        return appContext.reactContext.getCacheDir();
    }

    /** The activity the React context runs in; throws IllegalStateException when there is none. */
    public Activity getThrowingActivity() {
        Context context = reactContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("The current activity is no longer available");
    }
}
