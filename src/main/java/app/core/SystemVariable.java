package app.core;

/** A variable of a SolverSystem; an equality fixes its value. */
public final class SystemVariable {
    public int computedValue;
    public boolean isFinalValue;
}
