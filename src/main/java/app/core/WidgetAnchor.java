package app.core;

/** One side (or the baseline) of a LayoutWidget: its margin and its solver variable. */
public final class WidgetAnchor {
    public int margin;
    public SystemVariable solverVariable;
}
