package androidx.media3.common.util;

/** An R8-outlined check before a notification channel is made (an R8 name in this package, not Media3's). */
public final class e {
    private e() {
    }

    /** Notification channels exist from API 26; callers only reach this there. */
    public static void l() {
        if (android.os.Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }
}
