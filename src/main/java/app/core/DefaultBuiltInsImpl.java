package app.core;

import kotlin.Lazy;

/** The built-ins of the JVM; lazyInstance is the shared one, initialized on first use. */
public final class DefaultBuiltInsImpl extends BuiltInsBase {
    public static final Lazy lazyInstance = new LazyValue(() -> {
        DefaultBuiltInsImpl builtIns = new DefaultBuiltInsImpl(new NamedStorageManager("DefaultBuiltIns"));
        builtIns.initialize();
        return builtIns;
    });

    public DefaultBuiltInsImpl(NamedStorageManager storageManager) {
        super(storageManager);
    }
}
