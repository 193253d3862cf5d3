package app.core;

/** A check for a newer update than the one launched, by the selection policy. */
public final class LaunchTask {
    public final SelectionPolicy selectionPolicy;
    public final UpdateId launchedUpdate;

    public LaunchTask(SelectionPolicy selectionPolicy, UpdateId launchedUpdate) {
        this.selectionPolicy = selectionPolicy;
        this.launchedUpdate = launchedUpdate;
    }
}
