/*
 * Turns any editor action, whatever its action id or key event, into a call to the wrapped view's
 * submit method.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final FocusAwareView editor;

    public EditorActionHandler(FocusAwareView editor) {
        this.editor = editor;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        this.editor.submit();
        // Returning true marks the action as handled.
        return true;
    }
}
