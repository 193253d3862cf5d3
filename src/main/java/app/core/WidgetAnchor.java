package app.core;

/**
 * One side of a LayoutWidget: what it is attached to, at which margin, and its position once
 * resolved.
 */
public final class WidgetAnchor {
    public final LayoutWidget owner;
    public WidgetAnchor target;
    public int margin;
    public int finalValue;
    public SystemVariable solverVariable;

    public WidgetAnchor(LayoutWidget owner) {
        this.owner = owner;
    }

    public boolean isConnected() {
        return target != null;
    }

    public int getFinalValue() {
        return finalValue;
    }
}
