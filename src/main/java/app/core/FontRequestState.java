package app.core;

import java.lang.ref.WeakReference;

/**
 * A text's font request: done once the font came or failed, and who to tell (held weakly).
 */
public class FontRequestState {
    public boolean done;
    public final WeakReference callbackRef;

    public FontRequestState(FontResultCallback callback) {
        this.callbackRef = new WeakReference(callback);
    }
}
