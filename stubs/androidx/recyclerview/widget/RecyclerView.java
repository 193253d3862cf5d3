// Stand-in for AndroidX RecyclerView: a view group of list items. The R8-named static tells the list that holds a
// child that the child is detached from it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** Called when a child is detached from this list; does nothing unless overridden. */
    public void onChildDetachedFromWindow(View child) {
    }

    public static void aj(View child) {
        if (child.getParent() instanceof RecyclerView) {
            ((RecyclerView) child.getParent()).onChildDetachedFromWindow(child);
        }
    }
}
