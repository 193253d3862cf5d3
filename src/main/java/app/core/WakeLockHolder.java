package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;

/**
 * The one wake lock that keeps the device awake while a message intent is delivered (Firebase Messaging's
 * WakeLockHolder). An intent marked wakeful holds the lock until completeWakefulIntent is called for it.
 */
public final class WakeLockHolder {
    public static final Object LOCK = new Object();
    public static final String WAKEFUL_EXTRA = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
    /** A held lock lapses after a minute. */
    public static final long timeout = TimeUnit.MINUTES.toMillis(1);
    public static PowerManager.WakeLock wakeLock;

    private WakeLockHolder() {
    }

    /** Makes the reference-counted lock on first use. Call under LOCK. */
    public static void init(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:com.google.firebase.iid.WakeLockHolder");
            wakeLock.setReferenceCounted(true);
        }
    }

    /** Releases the lock once for an intent that holds it, and unmarks the intent. */
    public static void completeWakefulIntent(Intent intent) {
        synchronized (LOCK) {
            if (wakeLock != null && intent.getBooleanExtra(WAKEFUL_EXTRA, false)) {
                intent.putExtra(WAKEFUL_EXTRA, false);
                wakeLock.release();
            }
        }
    }
}
