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

    public UpdatesController(DelegatingAdapter logger, BackgroundStatusListener statusListener) {
        this.logger = logger;
        this.statusListener = statusListener;
    }
}
