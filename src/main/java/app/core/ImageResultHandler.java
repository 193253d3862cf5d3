package app.core;

/** A role of DelegatingAdapter whose calls its one implementer does not show; it has no members of its own. */
public interface ImageResultHandler {
}
