package app.core;

/**
 * A misuse of a fragment: the fragment and a message saying what was done.
 */
public abstract class Violation extends RuntimeException {
    public final androidx.fragment.app.m fragment;

    public Violation(androidx.fragment.app.m fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
