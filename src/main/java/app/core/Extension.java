/*
 * Interface that extends ExtensionBase and adds no methods of its own.
 */
package app.core;

public interface Extension extends ExtensionBase {
}
