package app.core;

import androidx.constraintlayout.core.SolverVariable;

/**
 * A variable of a SolverSystem; strength is the weight of its error when it is a slack.
 */
public final class SystemVariable {
    public final SolverVariable variable;
    public int strength;

    public SystemVariable(SolverVariable variable) {
        this.variable = variable;
        this.strength = variable.strength;
    }
}
