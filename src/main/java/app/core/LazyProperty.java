package app.core;

import java.lang.ref.SoftReference;

/** A value computed by its initializer on first use and kept softly, so memory pressure may drop it for a recompute. */
public final class LazyProperty {
    private final BoxCloseCallback initializer;
    private volatile SoftReference<Object> value;

    public LazyProperty(Object initialValue, BoxCloseCallback initializer) {
        this.initializer = initializer;
        this.value = initialValue != null ? new SoftReference<>(initialValue) : null;
    }

    public Object invoke() {
        SoftReference<Object> cached = value;
        Object result = cached != null ? cached.get() : null;
        if (result == null) {
            result = initializer.invoke();
            value = new SoftReference<>(result);
        }
        return result;
    }
}
