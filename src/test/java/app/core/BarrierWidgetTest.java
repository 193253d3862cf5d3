/*
 * Tests BarrierWidget, which places itself at the outer edge of a group of LayoutWidgets plus a
 * margin. It does so directly through resolveBarrier when the group is already resolved, or
 * through constraints in a SolverSystem via addToSolver. Every widget, barrier included, shares
 * one parent, and each barrier here uses margin 8, so results read as an extreme edge plus 8.
 * Types 0 and 1 are tested on horizontal edges, 2 and 3 on vertical ones.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BarrierWidgetTest {
    private final LayoutWidget parent = new LayoutWidget();
    private final LayoutWidget a = widget("a");
    private final LayoutWidget b = widget("b");

    private LayoutWidget widget(String name) {
        LayoutWidget widget = new LayoutWidget();
        widget.debugName = name;
        widget.parent = parent;
        return widget;
    }

    private BarrierWidget barrier(int type, LayoutWidget... widgets) {
        BarrierWidget barrier = new BarrierWidget();
        barrier.debugName = "barrier";
        barrier.parent = parent;
        barrier.barrierType = type;
        barrier.margin = 8;
        barrier.widgets = widgets;
        barrier.widgetCount = widgets.length;
        return barrier;
    }

    @Test
    public void barrierResolvesAtTheOuterEdgeOfItsWidgets() {
        // Horizontal spans are a = 40..90 and b = 25..60. Type 0 takes the smallest left, 25 + 8 =
        // 33; type 1 takes the largest right, 90 + 8 = 98.
        a.setFinalHorizontal(40, 90);
        b.setFinalHorizontal(25, 60);
        BarrierWidget start = barrier(0, a, b);
        assertTrue(start.resolveBarrier());
        assertEquals(33, start.x);
        assertTrue(start.isHorizontallyResolved() && start.isVerticallyResolved());
        BarrierWidget end = barrier(1, a, b);
        end.resolveBarrier();
        assertEquals(98, end.leftAnchor.getFinalValue());
        assertEquals("[Barrier] barrier {a, b}", start.toString());
        assertEquals(0, end.getOrientation());
        // Orientation follows the type: 1 gives 0, 3 gives 1, and an out-of-range type such as 7
        // gives -1.
        assertEquals(1, barrier(3).getOrientation());
        assertEquals(-1, barrier(7).getOrientation());

        // A gone widget counts only when invisible widgets are allowed.
        a.visibility = 8;
        BarrierWidget withGone = barrier(0, a, b);
        withGone.resolveBarrier();
        assertEquals(33, withGone.x);
        withGone.allowsInvisible = true;
        // Once gone widgets count, a's new left of 10 is the minimum: 10 + 8 = 18.
        a.setFinalHorizontal(10, 20);
        withGone.resolveBarrier();
        assertEquals(18, withGone.x);
    }

    @Test
    public void barrierStaysUnresolvedWithoutResolvedWidgets() {
        assertFalse(barrier(0).resolveBarrier());
        a.setFinalHorizontal(40, 90);
        // A top barrier needs vertical positions, but a has only horizontal ones and b has none,
        // so it cannot resolve.
        BarrierWidget top = barrier(2, a, b);
        assertFalse(top.resolveBarrier());
        assertFalse(top.isVerticallyResolved());
    }

    private SolverSystem system() {
        SolverSystem system = new SolverSystem();
        // The parent is fixed at the origin, 200 wide and 300 tall, and added to the system before
        // any child.
        parent.setFinalHorizontal(0, 200);
        parent.setFinalVertical(0, 300);
        parent.addToSolver(system, false);
        return system;
    }

    private int solve(SolverSystem system, WidgetAnchor anchor) throws Exception {
        system.system.minimize();
        return Math.round(anchor.solverVariable.variable.computedValue);
    }

    @Test
    public void solverPlacesTheBarrierFromUnresolvedWidgets() throws Exception {
        SolverSystem system = system();
        a.addToSolver(system, false);
        b.addToSolver(system, false);
        system.addEquality(a.leftAnchor.solverVariable, 40);
        system.addEquality(b.leftAnchor.solverVariable, 25);
        BarrierWidget barrier = barrier(0, a, b);
        barrier.addToSolver(system, false);
        // The widgets are unresolved, so the barrier cannot resolve directly. The solver gives
        // min(40, 25) + 8 = 33 for its left and right edges alike.
        assertFalse(barrier.resolved);
        assertEquals(33, solve(system, barrier.leftAnchor));
        assertEquals(33, Math.round(barrier.rightAnchor.solverVariable.variable.computedValue));
    }

    @Test
    public void solverPinsAResolvedBarrierAndClearsTheFlag() throws Exception {
        SolverSystem system = system();
        a.setFinalVertical(10, 30);
        b.setFinalVertical(5, 50);
        BarrierWidget barrier = barrier(3, a, b);
        barrier.addToSolver(system, false);
        assertFalse(barrier.resolved);
        // Vertical spans 10..30 and 5..50 are final, yet after addToSolver the flag is false. The
        // solver pins top and bottom at 50 + 8 = 58.
        assertEquals(58, solve(system, barrier.topAnchor));
        assertEquals(58, Math.round(barrier.bottomAnchor.solverVariable.variable.computedValue));

        SolverSystem other = system();
        int rows = other.system.getNumEquations();
        // Type 5 adds no equation to the fresh system, though its anchors still get solver
        // variables.
        BarrierWidget outOfRange = barrier(5, a, b);
        outOfRange.addToSolver(other, false);
        assertEquals(rows, other.system.getNumEquations());
        assertTrue(outOfRange.bottomAnchor.solverVariable != null);
    }
}
