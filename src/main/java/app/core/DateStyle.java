package app.core;

/** How much of a date is shown; NONE has no encoding. */
public enum DateStyle {
    FULL,
    LONG,
    MEDIUM,
    SHORT,
    NONE
}
