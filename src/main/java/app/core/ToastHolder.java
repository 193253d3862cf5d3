package app.core;

import android.os.Handler;
import android.widget.TextView;

/** A message view with the runnable that hides it, posted on handler. */
public final class ToastHolder {
    public final Handler handler;
    public final Runnable runnable;
    public final TextView textView;

    public ToastHolder(Handler handler, Runnable runnable, TextView textView) {
        this.handler = handler;
        this.runnable = runnable;
        this.textView = textView;
    }
}
