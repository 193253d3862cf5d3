package app.core;

/** A descriptor copy that can take more annotations (kotlin-reflect's CopyBuilder.setAdditionalAnnotations). */
public interface Annotatable {
    Chainable withAnnotations(Annotations annotations);
}
