package app.core;

import android.widget.EditText;

/** The helper an EditText is made with; it keeps the view it helps. */
public final class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
