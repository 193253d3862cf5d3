package app.core;

/**
 * This class represents an exception that occurred during validating of {@code vibrate} pattern.
 */
public final class VibrationPatternException extends ModuleException {
    /**
     * Construct an exception with its customized reason for failure.
     */
    public VibrationPatternException(int index, Object actualValue) {
        // Puts the offending value and its index in the message, e.g. "got: abc under 2".
        super("Invalid value in vibration pattern, expected all elements to be numbers, got: " + actualValue + " under " + index);
    }
}
