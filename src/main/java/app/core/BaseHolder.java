/*
 * Abstract subclass of StoreBase that declares no members of its own.
 */
package app.core;

public abstract class BaseHolder extends StoreBase {
}
