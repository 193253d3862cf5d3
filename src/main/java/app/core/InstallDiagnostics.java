package app.core;

/** Hears the outcome of a profile install: its result code with any data, and diagnostics. */
public interface InstallDiagnostics {
    void onResultReceived(int code, Object data);

    void donate();
}
