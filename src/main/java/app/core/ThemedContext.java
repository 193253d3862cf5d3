package app.core;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

/** The context of React views (React Native's ThemedReactContext): a React context over the hosting activity. */
public class ThemedContext extends ReactContext {
    public ThemedContext(Context base) {
        super(base);
    }
}
