/*
 * Wraps a delegate supplier so the value is computed on the first get and reused afterwards;
 * double-checked locking makes concurrent first calls compute it once.
 */
package app.core;

import java.io.Serializable;

/** A serializable supplier that asks its delegate once and keeps the value. */
public final class SerializableHolder implements Wrappable, Serializable {
    private final Wrappable delegate;
    /**
     * Transient, so a deserialized holder asks its delegate again.
     */
    private transient volatile boolean initialized;
    private transient Object value;

    public SerializableHolder(Wrappable delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    // Set after value, so a thread that reads true also sees value.
                    initialized = true;
                }
            }
        }
        return value;
    }
}
