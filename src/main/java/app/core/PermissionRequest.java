package app.core;

/** The arguments that JS passes to a module call, such as a notification permission request (Expo's ReadableArguments); this one holds none. */
public class PermissionRequest {
    /** The string under key, or null where there is none. */
    public String getString(String key) {
        return null;
    }

    /** The boolean under key, or false where there is none. */
    public boolean getBoolean(String key) {
        return false;
    }
}
