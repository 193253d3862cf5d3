package app.core;

/** Where a Java type is used (kotlin-reflect's TypeUsage). */
public enum TypeUsage {
    SUPERTYPE, COMMON
}
