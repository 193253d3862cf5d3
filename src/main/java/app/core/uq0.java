package app.core;

/** A value computed on first use, under its R8 name (Kotlin's Lazy). */
public interface uq0 {
    Object getValue();
}
