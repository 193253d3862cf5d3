package app.core;

/** A declaration that holds a value of a type, such as a parameter (kotlin-reflect's ValueDescriptor). */
public interface VariableDescriptor {
    TopLevelType getType();
}
