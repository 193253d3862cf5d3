package app.core;

import kotlin.jvm.functions.Function0;

/** A value computed once, on the first getValue, by its initializer; thread safe (Kotlin's lazy). */
public final class CachePool implements uq0 {
    private Function0 initializer;
    private volatile Object value;

    public CachePool(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        if (initializer != null) {
            synchronized (this) {
                if (initializer != null) {
                    value = initializer.invoke();
                    initializer = null;
                }
            }
        }
        return value;
    }
}
