package app.core;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for list decorations; both hooks are no-ops, so subclasses override only the ones they
 * need.
 */
public abstract class RecyclerDecoration {
    /** Drawing hook; does nothing unless overridden. */
    public void onDraw(Canvas canvas, RecyclerView parent) {}

    /** Hook for the given RecyclerView; does nothing unless overridden. */
    public void onAttachedToRecyclerView(RecyclerView view) {}
}
