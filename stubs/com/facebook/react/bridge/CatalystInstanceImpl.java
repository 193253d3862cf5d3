// Stand-in for React Native's CatalystInstanceImpl, the bridge to the JS engine (native-backed; no JS engine runs
// here). It holds the native modules and the bridge-idle listeners; a–g are the bodies of the runnables that it
// queues (R8 names): a initialize, b busy, c idle, d destroy, which runs the steps e, f and g.
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstanceImpl {
    private final List<NativeModule> nativeModules;
    private final List<NotThreadSafeBridgeIdleDebugListener> bridgeIdleListeners = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    public CatalystInstanceImpl(List<NativeModule> nativeModules) {
        this.nativeModules = nativeModules;
    }

    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        bridgeIdleListeners.add(listener);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The native modules learn that the JS instance is up. */
    public static void a(CatalystInstanceImpl instance) {
        for (NativeModule module : instance.nativeModules) {
            module.initialize();
        }
    }

    /** The listeners learn that JS calls are pending. */
    public static void b(CatalystInstanceImpl instance) {
        for (NotThreadSafeBridgeIdleDebugListener listener : instance.bridgeIdleListeners) {
            listener.onTransitionToBridgeBusy();
        }
    }

    /** The listeners learn that no JS call is pending. */
    public static void c(CatalystInstanceImpl instance) {
        for (NotThreadSafeBridgeIdleDebugListener listener : instance.bridgeIdleListeners) {
            listener.onTransitionToBridgeIdle();
        }
    }

    /** Destroys the instance (after a native exception): e, f and g in order. */
    public static void d(CatalystInstanceImpl instance) {
        e(instance);
        f(instance);
        g(instance);
    }

    /** The native modules are invalidated: the JS instance goes away. */
    public static void e(CatalystInstanceImpl instance) {
        for (NativeModule module : instance.nativeModules) {
            module.invalidate();
        }
    }

    /** The listeners learn that the bridge is destroyed, and are dropped. */
    public static void f(CatalystInstanceImpl instance) {
        for (NotThreadSafeBridgeIdleDebugListener listener : instance.bridgeIdleListeners) {
            listener.onBridgeDestroyed();
        }
        instance.bridgeIdleListeners.clear();
    }

    /** The instance takes no more work. */
    public static void g(CatalystInstanceImpl instance) {
        instance.destroyed = true;
    }
}
