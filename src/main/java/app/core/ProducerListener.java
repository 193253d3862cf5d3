package app.core;

/** Hears a producer of an image request start, succeed or fail (Fresco's ProducerListener2). */
public interface ProducerListener {
    void onProducerStart(RequestContext context, String producerName);

    void onProducerSuccess(RequestContext context, String producerName, ExtraMap extraMap);

    void onProducerFailure(RequestContext context, String producerName, Throwable error, ExtraMap extraMap);
}
