// Stand-in for React Native's ReactContext: the context that holds the registered native modules and the activity
// last resumed.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    /** Calls made on JS modules, in order: the method's name, then its arguments. No JS engine runs to take them. */
    public final List<List<Object>> jsCalls = Collections.synchronizedList(new ArrayList<>());
    /** Hears each call on a JS module as it is made (set by a run or a test, in place of JS). */
    public volatile Consumer<List<Object>> jsCallListener;
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    /** The context is live from its creation: no JS instance runs here that could be torn down. */
    public boolean hasActiveReactInstance() {
        return true;
    }

    /** The host activity has resumed: it is the one modules show their UI in. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    /** The JS module of the given interface; each call on it is queued in jsCalls. */
    public <T> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    jsCalls.add(call);
                    Consumer<List<Object>> listener = jsCallListener;
                    if (listener != null) {
                        listener.accept(call);
                    }
                    return null;
                }));
    }
}
