package app.core;

/** A view's hold on the gesture handler that is recognising a touch on it (null when none is). */
public final class ViewHolderRef {
    public BaseTouchHandler handler;
}
