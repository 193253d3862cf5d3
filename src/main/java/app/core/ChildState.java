package app.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The app bar (Material's AppBarLayout): with liftOnScroll set, it is lifted while the content under it is
 * scrolled away from its top.
 */
public class ChildState extends LinearLayout {
    public boolean liftOnScroll;
    boolean lifted;

    public ChildState(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Sets the lifted state; true when it changed. */
    public boolean setLiftedState(boolean lifted) {
        if (this.lifted == lifted) {
            return false;
        }
        this.lifted = lifted;
        return true;
    }

    public boolean shouldLift(View scrollingView) {
        return scrollingView != null && (scrollingView.canScrollVertically(-1) || scrollingView.getScrollY() > 0);
    }
}
