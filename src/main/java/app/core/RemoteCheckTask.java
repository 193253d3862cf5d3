package app.core;

/**
 * The startup's check of the update server (expo-updates' loader task): it reports what the check found to the
 * controller's callbacks (host) and records whether the running update is up to date.
 */
public final class RemoteCheckTask {
    public final DelegatingAdapter host;
    public final SelectionPolicy selectionPolicy;
    public final Launcher launcher;
    public boolean isUpToDate;

    public RemoteCheckTask(DelegatingAdapter host, SelectionPolicy selectionPolicy, Launcher launcher) {
        this.host = host;
        this.selectionPolicy = selectionPolicy;
        this.launcher = launcher;
    }
}
