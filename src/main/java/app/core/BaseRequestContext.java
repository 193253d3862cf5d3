package app.core;

/** The context of an image request: its listener and the request (Fresco's BaseProducerContext). */
public class BaseRequestContext implements RequestContext {
    public final ProducerListener listener;
    public final ImageRequestSpec request;

    public BaseRequestContext(ProducerListener listener, ImageRequestSpec request) {
        this.listener = listener;
        this.request = request;
    }
}
