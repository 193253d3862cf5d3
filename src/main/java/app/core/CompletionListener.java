package app.core;

/** Told once whether an operation succeeded or failed. */
public interface CompletionListener {
    void onSuccess();

    void onFailure(Exception e);
}
