package app.core;

/** The hash an asset's contents are checked with. */
public enum RequestType {
    SHA256
}
