package app.core;

/** Severity of a reported problem. */
public enum Severity {
    ERROR
}
