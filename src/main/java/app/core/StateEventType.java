package app.core;

/** Kind of an updates state machine event, with the state it leads to (null: the state stays). */
public enum StateEventType {
    CheckCompleteUnavailable(ProcedureState.Idle),
    CheckCompleteWithUpdate(ProcedureState.Idle),
    CheckCompleteWithRollback(ProcedureState.Idle),
    CheckError(ProcedureState.Idle),
    Download(ProcedureState.Downloading),
    DownloadProgress(null),
    DownloadComplete(ProcedureState.Idle),
    DownloadCompleteWithUpdate(ProcedureState.Idle),
    DownloadError(ProcedureState.Idle),
    EndStartup(null);

    public final ProcedureState next;

    StateEventType(ProcedureState next) {
        this.next = next;
    }
}
