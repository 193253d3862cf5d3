package app.core;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value created on first use by its initializer, once, under a lock (Kotlin's lazy {}), and
 * shared afterwards.
 */
public final class CachePool implements Lazy {
    private static final Object UNINITIALIZED = new Object();

    private Function0 initializer;
    private volatile Object value = UNINITIALIZED;

    public CachePool(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        if (this.value == UNINITIALIZED) {
            synchronized (this) {
                if (this.value == UNINITIALIZED) {
                    this.value = this.initializer.invoke();
                    this.initializer = null;
                }
            }
        }
        return this.value;
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED;
    }
}
