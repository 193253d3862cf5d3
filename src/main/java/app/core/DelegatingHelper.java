package app.core;

/**
 * Passes an action mode's events on to the ActionModeCallback held in primary.
 */
public class DelegatingHelper {
    public final Object primary;
    public final int kind;

    public DelegatingHelper(Object primary, int kind) {
        this.primary = primary;
        this.kind = kind;
    }

    public boolean onCreatePanelMenu(BaseActionMode mode, MenuBuilder menu) {
        return ((ActionModeCallback) primary).onPrepareActionMode(mode, menu);
    }

    public void onActionModeFinished(BaseActionMode mode) {
        ((ActionModeCallback) primary).onDestroyActionMode(mode);
    }
}
