package androidx.media3.common.util;

/** An R8-outlined check before a notification channel is made (in this package, but not Media3's code). */
public final class ChannelApiCheck {
    private ChannelApiCheck() {
    }

    /** Notification channels exist from API 26; callers only reach this there. */
    public static void requireChannels() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }
}
