package app.core;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A task posted to a view; kind 0 shows the soft keyboard for the view. */
public final class ViewTask implements Runnable {
    public final View view;
    public final int kind;

    public ViewTask(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
    }
}
