package app.core;

/**
 * A value computed once, on first use, under its storage manager's lock (kotlin-reflect's
 * LockBasedLazyValue). A computation that throws is tried again on the next use.
 */
public class LazyValue implements BoxCloseCallback {
    private static final Object NOT_COMPUTED = new Object();

    private final DispatcherName storageManager;
    private final BoxCloseCallback computable;
    private Object value = NOT_COMPUTED;

    public LazyValue(DispatcherName storageManager, BoxCloseCallback computable) {
        this.storageManager = storageManager;
        this.computable = computable;
    }

    @Override
    public Object invoke() {
        synchronized (storageManager) {
            if (value == NOT_COMPUTED) {
                value = computable.invoke();
            }
            return value;
        }
    }
}
