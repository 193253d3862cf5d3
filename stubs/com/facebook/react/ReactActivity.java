// Stand-in for React Native's ReactActivity: starts the React context of the application's host and shows an
// empty root view where React Native would render the main component; once resumed it is the React context's
// current activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.core.CancellableTask;

public abstract class ReactActivity extends Activity {
    private CancellableTask delegate;

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().createReactContext();
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().onHostResume(this);
    }

    /** The AppCompat delegate of the activity, made on first use. */
    public CancellableTask getDelegate() {
        if (delegate == null) {
            delegate = new CancellableTask(getWindow());
        }
        return delegate;
    }
}
