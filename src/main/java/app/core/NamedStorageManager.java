package app.core;

/** A storage manager named for debugging, whose lazy values share one lock. */
public final class NamedStorageManager {
    public final String debugName;
    public final Object lock = new Object();

    public NamedStorageManager(String debugName) {
        this.debugName = debugName;
    }

    @Override
    public String toString() {
        return "NamedStorageManager@" + Integer.toHexString(hashCode()) + " (" + debugName + ")";
    }
}
