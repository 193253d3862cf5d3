package app.core;

/** The context of one image request in the pipeline (Fresco's ProducerContext): the request it serves. */
public final class SourceWrapper {
    public final ImageRequestSpec request;

    public SourceWrapper(ImageRequestSpec request) {
        this.request = request;
    }
}
