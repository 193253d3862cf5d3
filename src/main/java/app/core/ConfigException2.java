package app.core;

/**
 * Thrown when a value cannot be encoded with the encoders configured.
 */
public final class ConfigException2 extends RuntimeException {
    public ConfigException2(String message) {
        super(message);
    }
}
