package app.core;

/** The context an image request runs in (Fresco's ProducerContext); its state is read from BaseRequestContext. */
public interface RequestContext {
}
