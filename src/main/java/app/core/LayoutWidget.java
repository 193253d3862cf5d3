package app.core;

/**
 * A widget of a constraint layout: its anchors, position and size, minimum size, baseline, visibility (8 is
 * gone), how each axis is sized (dimensionBehaviours: 1 fixed, 2 wrap content, 3 match constraint, 4 match parent) and how far each axis is
 * resolved (-1 not yet, 2 fixed to the parent).
 */
public class LayoutWidget {
    public final WidgetAnchor leftAnchor = new WidgetAnchor();
    public final WidgetAnchor topAnchor = new WidgetAnchor();
    public final WidgetAnchor rightAnchor = new WidgetAnchor();
    public final WidgetAnchor bottomAnchor = new WidgetAnchor();
    public final WidgetAnchor baselineAnchor = new WidgetAnchor();
    public final int[] dimensionBehaviours = {1, 1};
    public int horizontalResolution = -1;
    public int verticalResolution = -1;
    public int x;
    public int y;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baselineDistance;
    public int visibility;

    public int getWidth() {
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }
}
