/*
 * Empty abstract base whose only role is marking subclasses Cloneable.
 */
package app.core;

public abstract class AbstractCloneable implements Cloneable {
}
