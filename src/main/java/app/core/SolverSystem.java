package app.core;

import java.util.IdentityHashMap;

/** The layout equations: one variable per anchor, fixed by equalities. */
public final class SolverSystem {
    private final IdentityHashMap<Object, SystemVariable> variables = new IdentityHashMap<>();

    /** The variable of anchor, created on first use. */
    public SystemVariable createObjectVariable(Object anchor) {
        SystemVariable variable = variables.get(anchor);
        if (variable == null) {
            variable = new SystemVariable();
            variables.put(anchor, variable);
        }
        return variable;
    }

    /** Fixes variable at value. */
    public void addEquality(SystemVariable variable, int value) {
        variable.computedValue = value;
        variable.isFinalValue = true;
    }
}
