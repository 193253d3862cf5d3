package app.core;

import java.util.concurrent.atomic.AtomicReference;

/** The listeners told of native library loads, as an array or null (SoLoader's ObserverHolder). */
public final class NativeLoadHooks {
    public static final AtomicReference listeners = new AtomicReference();

    private NativeLoadHooks() {
    }
}
