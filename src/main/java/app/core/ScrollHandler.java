package app.core;

import android.view.View;

/** Tells its listener of a view's scroll, once per change of the scroll position. */
public final class ScrollHandler {
    public final View view;
    public final View.OnScrollChangeListener listener;
    private int lastX;
    private int lastY;

    public ScrollHandler(View view, View.OnScrollChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void dispatch() {
        int x = view.getScrollX();
        int y = view.getScrollY();
        if (x != lastX || y != lastY) {
            listener.onScrollChange(view, x, y, lastX, lastY);
            lastX = x;
            lastY = y;
        }
    }
}
