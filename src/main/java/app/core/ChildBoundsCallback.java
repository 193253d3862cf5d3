package app.core;

import android.view.View;

/** Gives a list's children and the edges they are measured against (RecyclerView's ViewBoundsCheck.Callback). */
public interface ChildBoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getRemainingExtent();

    int getDecoratedTop(View view);

    int getDecoratedBottom(View view);
}
