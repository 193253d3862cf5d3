package app.core;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.HashMap;

/**
 * The layout's linear system, handed on to ConstraintLayout's solver: each widget anchor gets one
 * variable, and rows relate the variables with strengths.
 */
public final class SolverSystem {
    public final LinearSystem system = new LinearSystem();
    public final HashMap variables = new HashMap();

    /** The anchor's variable, made on first use. */
    public SystemVariable createObjectVariable(Object anchor) {
        SystemVariable variable = (SystemVariable) variables.get(anchor);
        if (variable == null) {
            variable = new SystemVariable(system.createObjectVariable(new ConstraintAnchor(new ConstraintWidget(), ConstraintAnchor.Type.NONE)));
            variables.put(anchor, variable);
        }
        return variable;
    }

    public SolverRow createRow() {
        return new SolverRow(system.createRow());
    }

    public SystemVariable createSlackVariable() {
        return new SystemVariable(system.createSlackVariable());
    }

    public void addConstraint(SolverRow row) {
        system.addConstraint(row.row);
    }

    public void addEquality(SystemVariable variable, int value) {
        system.addEquality(variable.variable, value);
    }

    /** a >= b + margin, held at the given strength (8 holds it always). */
    public void addGreaterThan(SystemVariable a, SystemVariable b, int margin, int strength) {
        system.addGreaterThan(a.variable, b.variable, margin, strength);
    }
}
