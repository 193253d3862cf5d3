// Stand-in for React Native's ReactInstanceManager: creates the React context, registers each package's native
// modules in it and sets it up as current (the R8-named static d); no JS engine runs, JS calls are made on the
// modules directly.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    public synchronized ReactApplicationContext createReactContext() {
        if (currentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(applicationContext);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.registerNativeModule(module);
                }
            }
            d(context, this);
        }
        return currentReactContext;
    }

    /** The setup step of a new React context: it becomes the manager's current one. */
    public static void d(ReactApplicationContext context, ReactInstanceManager manager) {
        synchronized (manager) {
            manager.currentReactContext = context;
        }
    }

    /** The activity has resumed: the current React context's modules show their UI in it. */
    public void onHostResume(Activity activity) {
        currentReactContext.onHostResume(activity);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** Steps React Native posts to the UI thread; with no JS engine or surface here there is nothing to run. */
    public static void g() {
    }

    public static void a() {
    }

    public static void b(ReactInstanceManager manager) {
    }
}
