package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;

/**
 * A search field. The query box's editor action submits the query to queryListener, and the box's
 * focus changes reach focusChangeListener with this view as their source.
 */
public class FocusAwareView extends LinearLayout {
    public final EditText queryView;
    public View.OnFocusChangeListener focusChangeListener;
    public SearchView.OnQueryTextListener queryListener;

    public FocusAwareView(Context context) {
        super(context);
        queryView = new EditText(context);
        queryView.setSingleLine(true);
        addView(queryView);
        queryView.setOnEditorActionListener(new EditorActionHandler(this));
        queryView.setOnFocusChangeListener(new FocusChangeForwarder(this));
    }

    /** Hands a query that is not blank to queryListener. */
    public void submit() {
        CharSequence query = queryView.getText();
        if (queryListener != null && query != null && TextUtils.getTrimmedLength(query) > 0) {
            queryListener.onQueryTextSubmit(query.toString());
        }
    }
}
