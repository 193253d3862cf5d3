package app.core;

/** The config builder's refusal of a request it cannot turn into a profile; the message names the fault. */
public final class ConfigException extends Exception {
    /** The form the builder calls: message, cause, detail, and the mask of the arguments left at their defaults. */
    public ConfigException(String message, Throwable cause, String detail, int defaults) {
        super(message, cause);
    }
}
