package app.core;

/**
 * The expo-updates controller's state: the running procedure's context (set when a procedure
 * starts), its logger, and the status of the background update, which its listener hears.
 */
public final class UpdatesController {
    public ProcedureContext procedureContext;
    public final DelegatingAdapter logger;
    public BackgroundStatus backgroundStatus = BackgroundStatus.IDLE;
    public final BackgroundStatusListener statusListener;
    /** How the startup chooses its update, and the update it launched. */
    public SelectionPolicy selectionPolicy;
    public UpdateId launchedUpdate;

    public UpdatesController(DelegatingAdapter logger, BackgroundStatusListener statusListener) {
        this.logger = logger;
        this.statusListener = statusListener;
    }

    public UpdateId getLaunchedUpdate() {
        return launchedUpdate;
    }
}
