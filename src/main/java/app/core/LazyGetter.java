package app.core;

import kotlin.reflect.KProperty;

/** Reads a property delegated to a lazy value (kotlin-reflect's storage getValue). */
public final class LazyGetter {
    private LazyGetter() {
    }

    public static Object getValue(LazyValue lazyValue, KProperty property) {
        return lazyValue.invoke();
    }
}
