package app.core;

/** The permissions that notifications need on API 33 and later. */
public final class Assertions {
    public static final String[] PERMISSIONS = {"android.permission.POST_NOTIFICATIONS"};

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
