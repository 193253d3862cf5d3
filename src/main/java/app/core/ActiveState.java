/*
 * Singleton state object whose only behavior is reporting its name as Active.
 */
package app.core;

public final class ActiveState implements State {
    public static final ActiveState INSTANCE = new ActiveState();

    @Override
    public final String toString() {
        return "Active";
    }
}
