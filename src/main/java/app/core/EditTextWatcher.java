/*
 * Watches an EditText's text without acting on it: all three callbacks have empty bodies, and the
 * watcher keeps only its EditText.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Watches an EditText's text as it changes. */
public final class EditTextWatcher implements TextWatcher {
    public final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * The Editable passed here is the live text; editing it inside this callback would call every
     * watcher again.
     */
    @Override
    public void afterTextChanged(Editable text) {
    }
}
