/*
 * Handle subtype that adds no members and serves only as a distinct type.
 */
package app.core;

public interface TaskHandle extends Handle {
}
