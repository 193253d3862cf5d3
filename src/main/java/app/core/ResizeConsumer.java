package app.core;

/**
 * Takes encoded images of one request and has them transcoded before they go on to its consumer
 * (Fresco's ResizeAndRotateProducer.TransformingConsumer).
 */
public final class ResizeConsumer {
    public final ResizeProducer producer;
    public final ImageConsumer consumer;
    public final RequestContext producerContext;
    public final boolean resizingEnabled;
    public final TranscoderFactory transcoderFactory;

    public ResizeConsumer(ResizeProducer producer, ImageConsumer consumer, RequestContext producerContext, boolean resizingEnabled, TranscoderFactory transcoderFactory) {
        this.producer = producer;
        this.consumer = consumer;
        this.producerContext = producerContext;
        this.resizingEnabled = resizingEnabled;
        this.transcoderFactory = transcoderFactory;
    }

    /** What the listener is told of a transcode: sizes, transcoder and outcome. */
    public ExtraMap buildExtraMap(EncodedPicture image, ResizeSettings resize, TranscodeResult result, String transcoderId) {
        ExtraMap map = new ExtraMap();
        map.put("Original size", image.width + "x" + image.height);
        map.put("Requested size", resize != null ? resize.width + "x" + resize.height : "Unspecified");
        map.put("Transcoder id", transcoderId);
        map.put("Transcoding result", String.valueOf(result.status));
        return map;
    }
}
