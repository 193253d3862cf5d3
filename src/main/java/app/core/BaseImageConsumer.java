package app.core;

/**
 * A consumer that takes results until the last one or a failure, and nothing after (Fresco's
 * BaseConsumer). Bit 0x1 of a status marks the last result.
 */
public abstract class BaseImageConsumer implements ImageConsumer {
    private boolean finished;

    public static boolean isLastResult(int status) {
        return (status & 1) == 1;
    }

    @Override
    public synchronized void deliverResult(int status, Object result) {
        if (finished) {
            return;
        }
        finished = isLastResult(status);
        onNewResult(result, status);
    }

    @Override
    public synchronized void deliverFailure(Throwable error) {
        if (finished) {
            return;
        }
        finished = true;
        onFailure(error);
    }

    protected abstract void onNewResult(Object result, int status);

    protected abstract void onFailure(Throwable error);
}
