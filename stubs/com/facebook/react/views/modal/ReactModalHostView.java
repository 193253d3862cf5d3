// Stand-in for React Native's ReactModalHostView (the native view of <Modal>): the view, and the listener of the
// request to close its dialog (the back button).
package com.facebook.react.views.modal;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

public class ReactModalHostView extends ViewGroup {
    public ReactModalHostView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public interface OnRequestCloseListener {
        void onRequestClose(DialogInterface dialog);
    }
}
