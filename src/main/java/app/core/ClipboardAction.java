/*
 * Serves clipboard calls chosen by mode: 0 reads the primary clip as plain text or HTML, 1 writes
 * a string in the given format, 2 reports whether the clip declares plain text or HTML, and any
 * other mode reports whether it declares an image type. Each branch fetches the ClipboardManager
 * from the shared ClipboardAccess at call time. Arguments arrive as an Object[] whose slots are
 * read by position.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;

import expo.modules.clipboard.GetStringOptions;
import expo.modules.clipboard.SetStringOptions;
import expo.modules.clipboard.StringFormat;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class ClipboardAction implements Function1 {

    /**
     * Selects the branch in invoke; every value other than 0, 1 and 2 falls through to the image
     * check.
     */
    public final int mode;
    public final ClipboardAccess clipboard;

    public ClipboardAction(ClipboardAccess clipboard, int mode) {
        this.mode = mode;
        this.clipboard = clipboard;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (mode) {
            case 0: {
                // Slot 0 holds the GetStringOptions; no other slot is read in this branch.
                Object[] args = (Object[]) arg;
                Checks.checkNotNullParameter(args, "<destruct>");
                GetStringOptions options = (GetStringOptions) args[0];

                ClipboardManager manager = clipboard.getClipboardManager();
                ClipData.Item primaryItem = ClipboardAccess.getPrimaryItem(clipboard, manager);
                String result = null;

                StringFormat format = options.getPreferredFormat();
                if (format == StringFormat.PLAIN) {
                    if (primaryItem != null) {
                        Context context = clipboard.getContext();
                        // An item with only HTML is rendered with legacy rules instead of being
                        // coerced, so "<b>hi</b>" yields "hi".
                        if (primaryItem.getText() == null && primaryItem.getHtmlText() != null) {
                            result = String.valueOf(Html.fromHtml(primaryItem.getHtmlText(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            result = primaryItem.coerceToText(context).toString();
                        }
                    }
                } else if (format == StringFormat.HTML) {
                    if (primaryItem != null) {
                        result = primaryItem.coerceToHtmlText(clipboard.getContext());
                    }
                } else {
                    throw new NoWhenBranchMatchedException();
                }

                // An empty clipboard or a null HTML coercion gives "", so this branch never
                // returns null.
                if (result == null) {
                    result = "";
                }

                return result;
            }
            case 1: {
                Object[] args = (Object[]) arg;
                Checks.checkNotNullParameter(args, "<destruct>");
                // Slot 0 is the text and slot 1 the SetStringOptions.
                SetStringOptions options = (SetStringOptions) args[1];

                String text = (String) args[0];
                ClipData data;

                StringFormat format = options.getInputFormat();
                if (format == StringFormat.PLAIN) {
                    data = ClipData.newPlainText(null, text);
                } else if (format == StringFormat.HTML) {
                    // The HTML clip stores both a plain-text rendering of the markup and the
                    // markup itself, so readers that only take text still get readable content.
                    String clean = String.valueOf(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                    data = ClipData.newHtmlText(null, clean, text);
                } else {
                    throw new NoWhenBranchMatchedException();
                }

                ClipboardManager manager = this.clipboard.getClipboardManager();
                manager.setPrimaryClip(data);

                // TRUE is returned whenever setPrimaryClip returns without throwing.
                return Boolean.TRUE;
            }
            case 2: {
                Checks.checkNotNullParameter((Object[]) arg, "it");
                ClipboardManager manager = this.clipboard.getClipboardManager();
                ClipDescription description = manager.getPrimaryClipDescription();
                boolean result = false;

                if (description != null) {
                    // Plain text is checked first, and HTML counts only when no plain-text type is
                    // declared; a clip with just text/html still yields true.
                    boolean hasText = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                    if (hasText) {
                        result = true;
                    } else {
                        result = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
                    }
                }

                return result;
            }
            default: {
                Checks.checkNotNullParameter((Object[]) arg, "it");
                ClipboardManager manager = this.clipboard.getClipboardManager();
                ClipDescription description = manager.getPrimaryClipDescription();
                boolean result = false;

                if (description != null) {
                    // The wildcard pattern matches any image MIME type in the description; with no
                    // clip description the result stays false.
                    result = description.hasMimeType("image/*");
                }

                return result;
            }
        }
    }
}
