package app.core;

/** Whether an image must be loaded at exactly the requested size or may be larger (Coil's Precision). */
public enum PrecisionMode {
    EXACT, INEXACT
}
