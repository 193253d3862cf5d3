package app.core;

/**
 * Receives the results of an image pipeline step: new values with their status, the end, a
 * failure, and progress.
 */
public interface ObserverContract {
    void next(int status, Object value);

    void complete();

    void fail(Throwable throwable);

    void reportProgress(float progress);
}
