// Stand-in for React Native's MaintainVisibleScrollPositionHelper: keeps the first visible child of a scroll view in
// place while content changes; a (an R8 name) is the step that finds that child and where its top is.
package com.facebook.react.views.scroll;

import android.view.View;
import android.view.ViewGroup;

public class MaintainVisibleScrollPositionHelper {
    public final ViewGroup scrollView;
    public View firstVisibleView;
    public int firstVisibleTop;

    public MaintainVisibleScrollPositionHelper(ViewGroup scrollView) {
        this.scrollView = scrollView;
    }

    public static void a(MaintainVisibleScrollPositionHelper helper) {
        ViewGroup content = (ViewGroup) helper.scrollView.getChildAt(0);
        int scrollY = helper.scrollView.getScrollY();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getBottom() > scrollY) {
                helper.firstVisibleView = child;
                helper.firstVisibleTop = child.getTop();
                return;
            }
        }
    }
}
