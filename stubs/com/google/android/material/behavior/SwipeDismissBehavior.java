// Stand-in for Material's SwipeDismissBehavior: the direction a view is swiped away in (swipeDirection: 0 towards
// the end, 1 towards the start, 2 either way) and whether a view may be swiped away (canSwipeDismissView).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    public int swipeDirection = 2;

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
