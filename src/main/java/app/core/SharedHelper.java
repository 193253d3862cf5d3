package app.core;

/** The process-wide helper that SharedInstances holds. */
public final class SharedHelper {
}
