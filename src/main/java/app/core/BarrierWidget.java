/*
 * Layout helper that fixes a single edge at the minimum or maximum side of the widgets it
 * references, offset by margin, on one axis. resolveBarrier tries to compute that edge directly
 * once every counted widget already has final values on the axis. addToSolver calls resolveBarrier
 * when needed and pins the barrier to that result if it succeeds. Otherwise it emits solver
 * constraints tying the barrier's anchor to the matching anchor of each referenced widget. The
 * resolved flag links the two methods: it is set by a successful resolve and cleared after
 * addToSolver has used it.
 */
package app.core;

public final class BarrierWidget extends HelperWidget {
    // 0 and 1 are horizontal (minimum, maximum), 2 and 3 vertical (minimum, maximum).
    public int barrierType;
    /**
     * When false, only referenced widgets whose isBarrier returns true take part in resolveBarrier
     * and addToSolver.
     */
    public boolean allowsInvisible;
    /**
     * Added to the computed edge in resolveBarrier and to the constraint offsets in addToSolver.
     */
    public int margin = 0;
    /**
     * Reported for both axes, set by a successful resolveBarrier and reset by addToSolver after it
     * has used the fixed value.
     */
    public boolean resolved = false;

    @Override
    public final String toString() {
        String text = DescriptorUtils.appendAndBuild(new StringBuilder("[Barrier] "), this.debugName, " {");
        // Appends each referenced widget's debug name, separated by ", ", for example "[Barrier] b
        // {w1, w2}".
        for (int i = 0; i < this.widgetCount; i++) {
            LayoutWidget widget = this.widgets[i];
            if (i > 0) {
                text = DescriptorUtils.concat(text, ", ");
            }
            StringBuilder builder = DescriptorUtils.newBuilder(text);
            builder.append(widget.debugName);
            text = builder.toString();
        }
        return DescriptorUtils.concat(text, "}");
    }

    @Override
    public final boolean isBarrier() {
        return true;
    }

    @Override
    public final boolean isHorizontallyResolved() {
        return this.resolved;
    }

    @Override
    public final boolean isVerticallyResolved() {
        return this.resolved;
    }

    /**
     * Counts a widget only when allowsInvisible is set or isBarrier lets it count (it is not GONE). Fixes a
     * position only when every counted widget is resolved on the barrier's axis.
     */
    public final boolean resolveBarrier() {
        boolean allResolved = true;
        for (int i = 0; i < this.widgetCount; i++) {
            LayoutWidget widget = this.widgets[i];
            if (this.allowsInvisible || widget.isBarrier()) {
                int type = this.barrierType;
                if ((type == 0 || type == 1) && !widget.isHorizontallyResolved()) {
                    allResolved = false;
                } else if ((type == 2 || type == 3) && !widget.isVerticallyResolved()) {
                    allResolved = false;
                }
            }
        }
        // With no referenced widgets this returns false and leaves resolved unchanged; if widgets
        // exist but none is counted, position stays 0 and the barrier is fixed at margin.
        if (!allResolved || this.widgetCount <= 0) {
            return false;
        }
        int position = 0;
        boolean initialized = false;
        for (int i = 0; i < this.widgetCount; i++) {
            LayoutWidget widget = this.widgets[i];
            if (this.allowsInvisible || widget.isBarrier()) {
                // The first counted widget seeds position, so min and max are not skewed by the
                // starting 0; that widget is then compared with itself, which changes nothing.
                if (!initialized) {
                    int type = this.barrierType;
                    if (type == 0) {
                        position = widget.getAnchor(2).getFinalValue();
                    } else if (type == 1) {
                        position = widget.getAnchor(4).getFinalValue();
                    } else if (type == 2) {
                        position = widget.getAnchor(3).getFinalValue();
                    } else if (type == 3) {
                        position = widget.getAnchor(5).getFinalValue();
                    }
                    initialized = true;
                }
                // For type 0 with anchor values 40 and 25, position ends at 25; for type 1 with
                // the same values it ends at 40.
                int type = this.barrierType;
                if (type == 0) {
                    position = Math.min(position, widget.getAnchor(2).getFinalValue());
                } else if (type == 1) {
                    position = Math.max(position, widget.getAnchor(4).getFinalValue());
                } else if (type == 2) {
                    position = Math.min(position, widget.getAnchor(3).getFinalValue());
                } else if (type == 3) {
                    position = Math.max(position, widget.getAnchor(5).getFinalValue());
                }
            }
        }
        // For example, an edge of 25 with margin 8 gives 33, used as both ends of the barrier.
        int value = position + this.margin;
        int type = this.barrierType;
        // Any type other than 0 or 1, including an out-of-range one, takes the vertical branch
        // here.
        if (type != 0 && type != 1) {
            setFinalVertical(value, value);
        } else {
            setFinalHorizontal(value, value);
        }
        this.resolved = true;
        return true;
    }

    public final int getOrientation() {
        // Types 0 and 1 give 0, types 2 and 3 give 1, and any other value gives -1.
        int type = this.barrierType;
        if (type != 0 && type != 1) {
            if (type != 2 && type != 3) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public final void addToSolver(SolverSystem system, boolean optimize) {
        // Fills the first four slots as left, right, top, bottom, so that anchors[barrierType]
        // below picks left for 0, right for 1, top for 2 and bottom for 3.
        WidgetAnchor[] anchors = this.anchors;
        anchors[0] = this.leftAnchor;
        anchors[2] = this.topAnchor;
        anchors[1] = this.rightAnchor;
        anchors[3] = this.bottomAnchor;
        int i = 0;
        while (true) {
            if (i >= anchors.length) {
                break;
            }
            // Every slot in the array gets a fresh solver variable, not only the four set above.
            anchors[i].solverVariable = system.createObjectVariable(anchors[i]);
            i++;
        }
        int type = this.barrierType;
        // Out-of-range types get variables but no constraints.
        if (type < 0 || type >= 4) {
            return;
        }
        WidgetAnchor position = anchors[type];
        if (!this.resolved) {
            resolveBarrier();
        }
        // Fast path: the axis's two side variables are pinned to the x or y field, and resolved is
        // cleared so the next call resolves again.
        if (this.resolved) {
            this.resolved = false;
            int resolvedType = this.barrierType;
            if (resolvedType == 0 || resolvedType == 1) {
                system.addEquality(this.leftAnchor.solverVariable, this.x);
                system.addEquality(this.rightAnchor.solverVariable, this.x);
                return;
            } else {
                if (resolvedType == 2 || resolvedType == 3) {
                    system.addEquality(this.topAnchor.solverVariable, this.y);
                    system.addEquality(this.bottomAnchor.solverVariable, this.y);
                    return;
                }
                return;
            }
        }
        // Looks for a counted widget with dimension behaviour 3 on the barrier's axis and both
        // opposing anchors connected; finding one lowers the strength used below.
        boolean hasStretchedWidget = false;
        int index = 0;
        while (true) {
            if (index >= this.widgetCount) {
                break;
            }
            LayoutWidget widget = this.widgets[index];
            if (this.allowsInvisible || widget.isBarrier()) {
                int currentType = this.barrierType;
                if (currentType == 0 || currentType == 1) {
                    if (widget.dimensionBehaviours[0] == 3 && widget.leftAnchor.target != null && widget.rightAnchor.target != null) {
                        hasStretchedWidget = true;
                        break;
                    }
                } else if ((currentType == 2 || currentType == 3) && widget.dimensionBehaviours[1] == 3 && widget.topAnchor.target != null && widget.bottomAnchor.target != null) {
                    hasStretchedWidget = true;
                    break;
                }
            }
            index++;
        }
        WidgetAnchor left = this.leftAnchor;
        boolean horizontalConnected = left.isConnected() || this.rightAnchor.isConnected();
        WidgetAnchor top = this.topAnchor;
        boolean verticalConnected = top.isConnected() || this.bottomAnchor.isConnected();
        // Strength is 5 only when no such widget exists and the barrier has a connection on its
        // own axis; for example, type 2 with a connected bottom anchor and no such widget gives 5,
        // otherwise 4.
        boolean strongRelation = !hasStretchedWidget && ((this.barrierType == 0 && horizontalConnected) || ((this.barrierType == 2 && verticalConnected) || ((this.barrierType == 1 && horizontalConnected) || (this.barrierType == 3 && verticalConnected))));
        int strength = strongRelation ? 5 : 4;
        for (int j = 0; j < this.widgetCount; j++) {
            LayoutWidget widget = this.widgets[j];
            if (this.allowsInvisible || widget.isBarrier()) {
                // The referenced widget's anchor on the same side gets a new variable, replacing
                // any it already held.
                SystemVariable targetVariable = system.createObjectVariable(widget.anchors[this.barrierType]);
                WidgetAnchor[] widgetAnchors = widget.anchors;
                int currentType = this.barrierType;
                WidgetAnchor widgetAnchor = widgetAnchors[currentType];
                widgetAnchor.solverVariable = targetVariable;
                WidgetAnchor connected = widgetAnchor.target;
                // The anchor's own margin counts only when that anchor connects back to this
                // barrier; otherwise it is 0.
                int anchorMargin = (connected == null || connected.owner != this) ? 0 : widgetAnchor.margin;
                // Types 0 and 2 build a lower-than row with offset margin minus anchor margin, and
                // types 1 and 3 build a greater-than row with margin plus anchor margin; with
                // margin 8 and anchor margin 2 that gives 6 and 10, each with a zero-strength
                // slack variable.
                if (currentType == 0 || currentType == 2) {
                    SystemVariable positionVariable = position.solverVariable;
                    int offset = this.margin - anchorMargin;
                    SolverRow row = system.createRow();
                    SystemVariable slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.createRowLowerThan(positionVariable, targetVariable, slack, offset);
                    system.addConstraint(row);
                } else {
                    SystemVariable positionVariable = position.solverVariable;
                    int offset = this.margin + anchorMargin;
                    SolverRow row = system.createRow();
                    SystemVariable slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.createRowGreaterThan(positionVariable, targetVariable, slack, offset);
                    system.addConstraint(row);
                }
                // Added for every counted widget using the summed offset, at the strength of 4 or
                // 5 chosen above.
                system.addGreaterThan(position.solverVariable, targetVariable, this.margin + anchorMargin, strength);
            }
        }
        int finalType = this.barrierType;
        // Orders the barrier's own two sides at strength 8, then relates it to both parent sides
        // at strengths 4 and 0; this step requires a non-null parent.
        if (finalType == 0) {
            system.addGreaterThan(this.rightAnchor.solverVariable, left.solverVariable, 0, 8);
            system.addGreaterThan(left.solverVariable, this.parent.rightAnchor.solverVariable, 0, 4);
            system.addGreaterThan(left.solverVariable, this.parent.leftAnchor.solverVariable, 0, 0);
            return;
        }
        if (finalType == 1) {
            system.addGreaterThan(left.solverVariable, this.rightAnchor.solverVariable, 0, 8);
            system.addGreaterThan(left.solverVariable, this.parent.leftAnchor.solverVariable, 0, 4);
            system.addGreaterThan(left.solverVariable, this.parent.rightAnchor.solverVariable, 0, 0);
        } else if (finalType == 2) {
            system.addGreaterThan(this.bottomAnchor.solverVariable, top.solverVariable, 0, 8);
            system.addGreaterThan(top.solverVariable, this.parent.bottomAnchor.solverVariable, 0, 4);
            system.addGreaterThan(top.solverVariable, this.parent.topAnchor.solverVariable, 0, 0);
        } else if (finalType == 3) {
            system.addGreaterThan(top.solverVariable, this.bottomAnchor.solverVariable, 0, 8);
            system.addGreaterThan(top.solverVariable, this.parent.topAnchor.solverVariable, 0, 4);
            system.addGreaterThan(top.solverVariable, this.parent.bottomAnchor.solverVariable, 0, 0);
        }
    }
}
