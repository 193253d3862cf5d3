package app.core;

/** Resolves sources it can handle into items. */
public interface ItemSource {
    boolean canHandle(Source source);

    Resolved getItem(Source source);
}
