/*
 * Single-method contract that maps one object to another through apply.
 */
package app.core;

public interface ValueTransformer {
    Object apply(Object obj);
}
