package app.core;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value computed once, on first use, under a lock: its storage manager's (kotlin-reflect's LockBasedLazyValue) or
 * its own (Kotlin's synchronized lazy). A computation that throws is tried again on the next use.
 */
public class LazyValue implements Lazy<Object>, BoxCloseCallback {
    private static final Object NOT_COMPUTED = new Object();

    private final Object lock;
    private Function0 computable;
    private volatile Object value = NOT_COMPUTED;

    public LazyValue(Function0 initializer) {
        this.lock = this;
        this.computable = initializer;
    }

    public LazyValue(DispatcherName storageManager, BoxCloseCallback computable) {
        this.lock = storageManager;
        this.computable = computable;
    }

    @Override
    public Object getValue() {
        synchronized (lock) {
            if (value == NOT_COMPUTED) {
                value = computable.invoke();
                computable = null;
            }
            return value;
        }
    }

    @Override
    public boolean isInitialized() {
        return value != NOT_COMPUTED;
    }

    @Override
    public Object invoke() {
        return getValue();
    }
}
