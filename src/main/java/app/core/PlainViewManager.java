/*
 * A ViewManagerBase built from a ThemedContext that adds nothing of its own.
 */
package app.core;

public final class PlainViewManager extends ViewManagerBase {
    public PlainViewManager(ThemedContext context) {
        super(context);
    }
}
