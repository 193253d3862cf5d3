package app.core;

import kotlin.Lazy;

/** A value its initializer computes once, on first use (thread-safe). */
public final class LazyValue implements Lazy<Object> {
    private BoxCloseCallback initializer;
    private volatile boolean initialized;
    private Object value;

    public LazyValue(BoxCloseCallback initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = initializer.invoke();
                    initialized = true;
                    initializer = null;
                }
            }
        }
        return value;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
