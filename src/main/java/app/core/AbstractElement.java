package app.core;

import kotlin.jvm.functions.Function2;

public abstract class AbstractElement implements ContextElement {
    public final ContextKey key;

    public AbstractElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public ContextElement get(ContextKey key) {
        // Returns itself only for its own key, otherwise null.
        if (Intrinsics.areEqual(getKey(), key)) {
            return this;
        }
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // Folds over a single element: the operation runs once, with this.
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return AppUtils.plusContext(this, context);
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return AppUtils.minusKey(this, key);
    }
}
