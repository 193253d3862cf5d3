// Stand-in for React Native's ViewGroupDrawingOrderHelper: the R8-named static is the body of its comparator, which
// orders a view group's children by their z position for drawing.
package com.facebook.react.uimanager;

import android.view.View;

public final class ViewGroupDrawingOrderHelper {
    private ViewGroupDrawingOrderHelper() {
    }

    public static Integer b(View first, View second) {
        return Float.compare(first.getZ(), second.getZ());
    }
}
