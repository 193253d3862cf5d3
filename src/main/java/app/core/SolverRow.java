package app.core;

import androidx.constraintlayout.core.ArrayRow;

/**
 * One row of a SolverSystem: a linear relation between variables.
 */
public final class SolverRow {
    public final ArrayRow row;

    public SolverRow(ArrayRow row) {
        this.row = row;
    }

    /** a <= b + margin, with slack taking up the difference. */
    public SolverRow createRowLowerThan(SystemVariable a, SystemVariable b, SystemVariable slack, int margin) {
        slack.variable.strength = slack.strength;
        row.createRowLowerThan(a.variable, b.variable, slack.variable, margin);
        return this;
    }

    /** a >= b + margin, with slack taking up the difference. */
    public SolverRow createRowGreaterThan(SystemVariable a, SystemVariable b, SystemVariable slack, int margin) {
        slack.variable.strength = slack.strength;
        row.createRowGreaterThan(a.variable, b.variable, slack.variable, margin);
        return this;
    }
}
