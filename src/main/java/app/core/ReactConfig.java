package app.core;

/** Where a Java type is used (kotlin-reflect's TypeUsage). */
public enum ReactConfig {
    SUPERTYPE, COMMON
}
