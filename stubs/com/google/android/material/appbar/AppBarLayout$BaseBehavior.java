// Stand-in for Material's AppBarLayout.BaseBehavior (its binary name, as the code imports it): the app bar's fling
// scroller and the header steps the fling runnable drives, under their shipped R8 names.
package com.google.android.material.appbar;

import android.view.View;
import android.widget.AbsListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;

public class AppBarLayout$BaseBehavior {
    /** The fling's scroller. */
    public OverScroller d;

    /** Moves the header's top to newOffset, kept between minus its height and 0; gives the distance consumed. */
    public int ac(CoordinatorLayout parent, View header, int newOffset) {
        int current = header.getTop();
        int offset = Math.max(-header.getHeight(), Math.min(0, newOffset));
        header.offsetTopAndBottom(offset - current);
        return current - offset;
    }

    /** The end of a fling: no child here carries a snap flag, so the header stays where the fling left it. */
    public void ad(CoordinatorLayout parent, View header) {
    }

    /** The coordinator's first child that scrolls, or null. */
    public static View x(CoordinatorLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NestedScrollingChild || child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
        }
        return null;
    }
}
