package app.core;

/** Whether a Java type is read as a flexible type, and which bound (kotlin-reflect's JavaTypeFlexibility). */
public enum TypeFlexibility {
    INFLEXIBLE, FLEXIBLE_UPPER_BOUND, FLEXIBLE_LOWER_BOUND
}
