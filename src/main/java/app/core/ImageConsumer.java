package app.core;

/** Takes the results of an image producer (Fresco's Consumer). */
public interface ImageConsumer {
    void deliverResult(int status, Object result);

    void deliverFailure(Throwable error);
}
