package app.core;

/** The hash that an asset's stored hash is taken with. */
public enum RequestType {
    SHA256
}
