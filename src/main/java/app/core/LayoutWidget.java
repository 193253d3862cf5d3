package app.core;

/**
 * A widget of a constraint layout: its four anchors, position and resolution state.
 * dimensionBehaviours holds the horizontal and vertical behaviour (1 fixed, 2 wrap content, 3 match
 * constraint, 4 match parent).
 */
public class LayoutWidget {
    public String debugName;
    public final WidgetAnchor leftAnchor = new WidgetAnchor(this);
    public final WidgetAnchor topAnchor = new WidgetAnchor(this);
    public final WidgetAnchor rightAnchor = new WidgetAnchor(this);
    public final WidgetAnchor bottomAnchor = new WidgetAnchor(this);
    public final WidgetAnchor baselineAnchor = new WidgetAnchor(this);
    /** Left, right, top, bottom: the order of the barrier types. */
    public final WidgetAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor};
    public final int[] dimensionBehaviours = {1, 1};
    public LayoutWidget parent;
    public int x;
    public int y;
    public int visibility;
    /** How far each axis is resolved: -1 not yet, 2 fixed to the parent. */
    public int horizontalResolution = -1;
    public int verticalResolution = -1;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baselineDistance;
    public boolean horizontallyResolved;
    public boolean verticallyResolved;

    public int getWidth() {
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }

    /** The anchor of a type: 2 left, 3 top, 4 right, 5 bottom. */
    public WidgetAnchor getAnchor(int type) {
        switch (type) {
            case 2:
                return leftAnchor;
            case 3:
                return topAnchor;
            case 4:
                return rightAnchor;
            case 5:
                return bottomAnchor;
            default:
                return null;
        }
    }

    /** Whether a barrier counts this widget without allowsInvisible: it is not GONE (8). */
    public boolean isBarrier() {
        return visibility != 8;
    }

    public boolean isHorizontallyResolved() {
        return horizontallyResolved;
    }

    public boolean isVerticallyResolved() {
        return verticallyResolved;
    }

    public void setFinalHorizontal(int left, int right) {
        leftAnchor.finalValue = left;
        rightAnchor.finalValue = right;
        x = left;
        horizontallyResolved = true;
    }

    public void setFinalVertical(int top, int bottom) {
        topAnchor.finalValue = top;
        bottomAnchor.finalValue = bottom;
        y = top;
        verticallyResolved = true;
    }

    /** Gives each anchor its variable and pins the sides already resolved. */
    public void addToSolver(SolverSystem system, boolean optimize) {
        for (WidgetAnchor anchor : anchors) {
            anchor.solverVariable = system.createObjectVariable(anchor);
        }
        if (horizontallyResolved) {
            system.addEquality(leftAnchor.solverVariable, leftAnchor.finalValue);
            system.addEquality(rightAnchor.solverVariable, rightAnchor.finalValue);
        }
        if (verticallyResolved) {
            system.addEquality(topAnchor.solverVariable, topAnchor.finalValue);
            system.addEquality(bottomAnchor.solverVariable, bottomAnchor.finalValue);
        }
    }
}
