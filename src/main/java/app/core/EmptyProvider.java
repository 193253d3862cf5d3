/*
 * Provider with no members of its own and one shared INSTANCE.
 */
package app.core;

public final class EmptyProvider implements Provider {
    public static final EmptyProvider INSTANCE = new EmptyProvider();
}
