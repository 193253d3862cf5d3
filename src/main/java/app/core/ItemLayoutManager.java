package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Lays out a list's items (RecyclerView's LayoutManager): the list it serves and the height it was measured at. */
public class ItemLayoutManager {
    public RecyclerView recyclerView;
    public int height;

    public int getPaddingTop() {
        return recyclerView != null ? recyclerView.getPaddingTop() : 0;
    }

    public int getPaddingBottom() {
        return recyclerView != null ? recyclerView.getPaddingBottom() : 0;
    }

    public View getChildAt(int index) {
        return recyclerView != null ? recyclerView.getChildAt(index) : null;
    }
}
