package app.core;

/** Failure of a suspended step; Kotlin code throws it unchecked. */
public class SuspendException extends RuntimeException {
}
