// Stand-in for Material's SwipeDismissBehavior: the direction a view is swiped away in, under the shipped member
// names (d: 0 towards the end, 1 towards the start, 2 either way; t: whether a view may be swiped away).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    public int d = 2;

    public boolean t(View view) {
        return true;
    }
}
