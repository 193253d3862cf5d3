package app.core;

/** How much of a time is shown; NONE has no encoding. */
public enum DateStyleOption {
    FULL,
    LONG,
    MEDIUM,
    SHORT,
    NONE
}
