package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

/**
 * How the cronet module is loaded from Play services (DynamiteModule's state): whether the V2 loader is used
 * (null until decided), whether it is turned off, the module's path once queried, the per-thread cursor and query
 * start time, and the installed module class loader.
 */
public final class DynamiteLoader {
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static Boolean useV2Loader;
    public static boolean loaderDisabled;
    public static String remotePath;
    public static ClassLoader moduleClassLoader;
    public static final ThreadLocal<CachedCursor> cursorCache = new ThreadLocal<>();
    public static final ThreadLocal<Long> queryStartTime = ThreadLocal.withInitial(() -> 0L);

    private DynamiteLoader() {
    }

    /** Installs the class loader the V2 loader's classes come from; it must hold them. */
    public static synchronized void installClassLoader(ClassLoader loader) throws ModuleLoadException {
        try {
            loader.loadClass("com.google.android.gms.dynamiteloader.DynamiteLoaderV2");
        } catch (ClassNotFoundException e) {
            throw new ModuleLoadException("Failed to instantiate dynamite loader", e);
        }
        moduleClassLoader = loader;
    }

    /** Whether Play services is installed to load the module from. */
    public static boolean canLoadRemote(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks Play services' module provider for the cronet module: its version (column 0) and, when requestPath,
     * its path (column 1) into remotePath.
     */
    public static int queryVersion(Context context, boolean forceStaging, boolean requestPath) throws ModuleLoadException {
        Uri uri = Uri.parse("content://" + GMS_PACKAGE + ".chimera/" + (forceStaging ? "api_force_staging" : "api")
                + "/com.google.android.gms.cronet_dynamite?requestStartTime=" + queryStartTime.get());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new ModuleLoadException("Failed to connect to dynamite module ContentResolver.", null);
            }
            if (requestPath) {
                remotePath = cursor.getString(1);
            }
            return cursor.getInt(0);
        } catch (RuntimeException e) {
            throw new ModuleLoadException("V2 version check failed", e);
        }
    }

    /** Play services' module loader, or null when it is not installed or cannot be reached. */
    public static LoaderService loaderService(Context context) {
        try {
            ClassLoader gms = context.createPackageContext(GMS_PACKAGE,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
            return new LoaderService((IBinder) gms.loadClass("com.google.android.gms.chimera.container.DynamiteLoaderImpl")
                    .getConstructor().newInstance());
        } catch (Exception e) {
            return null;
        }
    }
}
