package app.core;

/**
 * An owner with a lifecycle of its own.
 */
public interface OnBackOwnerBase {
}
