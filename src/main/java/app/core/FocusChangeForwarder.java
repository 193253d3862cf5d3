/*
 * Relays focus changes to the listener stored on a FocusAwareView, reporting that view as the
 * source rather than the view that actually changed focus.
 */
package app.core;

import android.view.View;

public final class FocusChangeForwarder implements View.OnFocusChangeListener {
    public final FocusAwareView view;

    public FocusChangeForwarder(FocusAwareView view) {
        this.view = view;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        FocusAwareView focusView = this.view;
        View.OnFocusChangeListener onFocusChangeListener = focusView.focusChangeListener;
        // With no listener set, the event is dropped.
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(focusView, hasFocus);
        }
    }
}
