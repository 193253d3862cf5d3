package app.core;

/** The config builder's refusal of a request it cannot turn into a profile; the message names the fault. */
public final class ConfigException extends Exception {
    /** The message, an optional cause and detail, and the mask of the arguments the caller left at their defaults. */
    public ConfigException(String message, Throwable cause, String detail, int defaults) {
        super(detail == null ? message : message + ": " + detail, cause);
    }
}
