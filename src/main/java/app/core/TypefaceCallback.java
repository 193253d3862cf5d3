/*
 * Handles the outcome of a font load for one of two targets chosen by kind. Kind 0 targets a Chip:
 * on success it sets the chip's text again and requests layout and redraw, and it ignores
 * failures. Any other kind targets a FontRequestState. It marks the request done and notifies the
 * callback from callbackRef, if that still returns one. This happens on every failure but only on
 * asynchronous success.
 */
package app.core;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    public final int kind;
    public final Object target;

    public TypefaceCallback(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    private final void resetState(int i) {
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // Kind 0 ignores the reason. Other kinds mark the request done and notify the callback, if
        // callbackRef still yields one.
        int currentKind = this.kind;
        Object obj = this.target;
        switch (currentKind) {
            case 0:
                return;
            default:
                FontRequestState fontRequestState = (FontRequestState) obj;
                fontRequestState.done = true;
                FontResultCallback fontResultCallback = (FontResultCallback) fontRequestState.callbackRef.get();
                if (fontResultCallback != null) {
                    fontResultCallback.onFontResolved();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                Chip chip = (Chip) obj;
                ChipState chipState = chip.chipDrawable;
                // Takes the stored text from the chip drawable when useStoredText is set and
                // otherwise sets the chip's own text again; requestLayout and invalidate follow so
                // size and drawing are redone.
                chip.setText(chipState.useStoredText ? chipState.storedText : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A synchronous result leaves done false and notifies no one.
                if (!synchronous) {
                    FontRequestState fontRequestState = (FontRequestState) obj;
                    fontRequestState.done = true;
                    FontResultCallback fontResultCallback = (FontResultCallback) fontRequestState.callbackRef.get();
                    if (fontResultCallback != null) {
                        fontResultCallback.onFontResolved();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
