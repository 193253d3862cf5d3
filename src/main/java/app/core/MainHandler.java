package app.core;

import android.os.Handler;
import android.os.Looper;

/** A main-thread handler that hands completions on to its listener there. */
public final class MainHandler extends Handler {
    public final CompletionListener listener;

    public MainHandler(CompletionListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }
}
