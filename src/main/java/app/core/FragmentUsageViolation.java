package app.core;

public final class FragmentUsageViolation extends Violation {
    /**
     * Adds nothing of its own; both arguments go straight to Violation.
     */
    public FragmentUsageViolation(androidx.fragment.app.m fragment, String message) {
        super(fragment, message);
    }
}
