/*
 * Abstract base that implements ComponentRegistry and declares no members of its own.
 */
package app.core;

public abstract class AbstractHandler implements ComponentRegistry {
}
