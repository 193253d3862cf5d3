package app.core;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The React host side of an activity (expo's ReactActivityDelegateWrapper): the activity, the application that
 * holds the React hosts, and the packages (delegates) whose handlers may hold the app's loading back.
 */
public final class ReactApplicationProxy {
    public final Context activity;
    public final ReactApplication application;
    public final List delegates;

    public ReactApplicationProxy(Context activity, ReactApplication application, List delegates) {
        this.activity = activity;
        this.application = application;
        this.delegates = delegates;
    }

    /** Calls the application's method of that name, which takes no arguments, and gives its result. */
    public Object invokeMethod(String name) {
        try {
            Method method = application.getClass().getMethod(name);
            method.setAccessible(true);
            return method.invoke(application);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public ReactNativeHost getReactNativeHost() {
        return (ReactNativeHost) new ReactHostProvider(this, 0).invoke();
    }
}
