/*
 * Keeps an initialized flag that initialize sets and isInitialized reads, both under the storage
 * manager's lock, so any thread asking after initialize has returned sees true.
 */
package app.core;

/** Kotlin's built-in declarations; they are usable once initialize has run. */
public abstract class BuiltInsBase {
    public final NamedStorageManager storageManager;
    private boolean initialized;

    protected BuiltInsBase(NamedStorageManager storageManager) {
        this.storageManager = storageManager;
    }

    public void initialize() {
        synchronized (storageManager.lock) {
            initialized = true;
        }
    }

    public boolean isInitialized() {
        synchronized (storageManager.lock) {
            return initialized;
        }
    }
}
