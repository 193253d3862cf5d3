package app.core;

/**
 * A place to register the encoder of a class.
 */
public interface AdapterRegistry {
    AdapterRegistry registerAdapter(Class clazz, Writer adapter);
}
