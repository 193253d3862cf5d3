package app.core;

import android.view.View;
import android.widget.OverScroller;

/** Drags a sheet's view and lets it settle (AndroidX's ViewDragHelper): the scroller moves the view's left edge. */
public final class ViewDragHelper {
    public final View view;
    public final OverScroller scroller;

    public ViewDragHelper(View view) {
        this.view = view;
        this.scroller = new OverScroller(view.getContext());
    }

    /** Moves the view one step on toward where it settles; true while it has not got there. */
    public boolean isSettling() {
        if (!scroller.computeScrollOffset()) {
            return false;
        }
        view.offsetLeftAndRight(scroller.getCurrX() - view.getLeft());
        return view.getLeft() != scroller.getFinalX();
    }
}
