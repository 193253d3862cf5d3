package app.core;

/** A storage manager whose lazy values compute under its lock (kotlin-reflect's LockBasedStorageManager). */
public class DispatcherName implements StorageManager {
    public final String debugText;

    public DispatcherName(String debugText) {
        this.debugText = debugText;
    }
}
