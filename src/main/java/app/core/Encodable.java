package app.core;

/**
 * An enum with explicit protobuf numbers.
 */
public interface Encodable {
    int getNumber();
}
