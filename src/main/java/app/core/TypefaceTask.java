package app.core;

import android.graphics.Typeface;

/** Hands a loaded typeface to its font callback, as a later, asynchronous result (a merged runnable; kind 7). */
public final class TypefaceTask implements Runnable {
    public final c9 callback;
    public final int kind;
    public final Typeface typeface;

    public TypefaceTask(c9 callback, int kind, Typeface typeface) {
        this.callback = callback;
        this.kind = kind;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.setTypefaceBold(typeface, false);
    }
}
