package app.core;

/** An error that a module reports with its own message. */
public class ModuleException extends Exception {
    public ModuleException(String message) {
        super(message);
    }
}
