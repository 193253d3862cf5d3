/*
 * Interface that extends ServiceContract and adds no members of its own.
 */
package app.core;

public interface ManagedService extends ServiceContract {
}
