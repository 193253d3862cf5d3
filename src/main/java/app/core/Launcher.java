package app.core;

/** Launches an update; launchedUpdate is the one it launched. */
public final class Launcher {
    public final UpdateId launchedUpdate;

    public Launcher(UpdateId launchedUpdate) {
        this.launchedUpdate = launchedUpdate;
    }
}
