package app.core;

import kotlin.jvm.internal.PropertyReference;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

/** A registry whose entries map is computed on first use, through a lazy value of its storage manager. */
public final class LazyRegistry {
    public static final KProperty[] properties;
    public final LazyValue entriesDelegate;

    static {
        PropertyReference entriesProperty = new PropertyReference1Impl(LazyRegistry.class, "entries", "getEntries()Ljava/util/Map;", 0);
        properties = new KProperty[]{ServiceFactory.factory.property(entriesProperty)};
    }

    public LazyRegistry(DispatcherName storageManager, BoxCloseCallback computeEntries) {
        this.entriesDelegate = new LazyValue(storageManager, computeEntries);
    }
}
