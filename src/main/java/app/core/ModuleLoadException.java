package app.core;

/** A dynamically loaded module could not be found, queried or loaded (DynamiteModule.LoadingException). */
public class ModuleLoadException extends Exception {
    public ModuleLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
