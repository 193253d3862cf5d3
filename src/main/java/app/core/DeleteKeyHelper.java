package app.core;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.text.style.ReplacementSpan;

/**
 * Deletes an emoji (a replacement span) as a whole when the delete key reaches it.
 */
public final class DeleteKeyHelper {

    /**
     * With the cursor collapsed and no modifier held, removes the span that ends at the cursor
     * (forward false) or starts at it (forward true), or that holds it inside. True when it did.
     */
    public static boolean handleDelete(Editable content, KeyEvent event, boolean forward) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int start = Selection.getSelectionStart(content);
        int end = Selection.getSelectionEnd(content);
        if (start == -1 || end == -1 || start != end) {
            return false;
        }
        for (ReplacementSpan span : content.getSpans(start, end, ReplacementSpan.class)) {
            int spanStart = content.getSpanStart(span);
            int spanEnd = content.getSpanEnd(span);
            if ((forward && spanStart == start) || (!forward && spanEnd == start) || (start > spanStart && start < spanEnd)) {
                content.delete(spanStart, spanEnd);
                return true;
            }
        }
        return false;
    }
}
