package app.core;

/**
 * Makes the instance of one type on each call.
 */
public interface InstanceFactory {
    Object get();
}
