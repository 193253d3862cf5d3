/*
 * Wraps a KeyListener so that delete keys are first offered to DeleteKeyHelper; every other call,
 * and any delete key the helper declines, passes straight to the wrapped listener.
 */
package app.core;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class KeyListenerWrapper implements KeyListener {
    public final KeyListener delegate;
    public final DeleteKeyHelper metaState;

    public KeyListenerWrapper(KeyListener keyListener) {
        this.delegate = keyListener;
        this.metaState = new DeleteKeyHelper();
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int states) {
        this.delegate.clearMetaKeyState(view, editable, states);
    }

    @Override
    public int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        // Backspace calls the helper with false, forward delete with true. When the helper handles
        // the key, the text's meta key state is advanced as after a normal keypress and the
        // delegate is never consulted; otherwise the delegate's onKeyDown decides.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            handled = DeleteKeyHelper.handleDelete(editable, keyEvent, false);
        } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            handled = DeleteKeyHelper.handleDelete(editable, keyEvent, true);
        } else {
            handled = false;
        }
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
        }
        return handled || this.delegate.onKeyDown(view, editable, keyCode, keyEvent);
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, keyCode, keyEvent);
    }
}
