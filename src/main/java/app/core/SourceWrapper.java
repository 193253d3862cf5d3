package app.core;

/** The context of one image request in the pipeline (Fresco's ProducerContext): the request it serves. */
public final class SourceWrapper {
    public final ScriptSource request;

    public SourceWrapper(ScriptSource request) {
        this.request = request;
    }
}
