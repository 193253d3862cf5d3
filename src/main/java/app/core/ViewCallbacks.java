package app.core;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;

/**
 * Runs code at a view's next draw.
 */
public final class ViewCallbacks {
    private ViewCallbacks() {
    }

    /** Runs runnable once, just before the view is next drawn. */
    public static void schedule(View view, Runnable runnable) {
        OneShotPreDrawListener.add(view, runnable);
    }
}
