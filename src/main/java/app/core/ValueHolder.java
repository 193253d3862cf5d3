package app.core;

/** Asks its delegate once and keeps the value (thread-safe); the delegate is dropped after. */
public final class ValueHolder implements Wrappable {
    public volatile Wrappable delegate;
    private volatile boolean initialized;
    private Object value;

    @Override
    public Object get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                    delegate = null;
                }
            }
        }
        return value;
    }
}
