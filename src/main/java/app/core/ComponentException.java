package app.core;

/** A launcher or component call of the platform failed. */
public class ComponentException extends Exception {
    public ComponentException(String message) {
        super(message);
    }
}
