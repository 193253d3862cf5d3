package app.core;

/** How closely a cached image must match the requested size: exactly, or at least as large. */
public enum SizePrecision {
    EXACT,
    INEXACT
}
