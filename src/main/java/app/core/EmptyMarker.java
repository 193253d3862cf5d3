/*
 * Subtype of PropRecord that declares no members of its own.
 */
package app.core;

public interface EmptyMarker extends PropRecord {
}
