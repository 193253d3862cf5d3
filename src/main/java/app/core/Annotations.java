package app.core;

/** The annotations of a declaration (kotlin-reflect's Annotations): an iterable of Annotation2. */
public interface Annotations extends Iterable {
    boolean isEmpty();

    Annotation2 findAnnotation(DefaultValue fqName);

    boolean hasAnnotation(DefaultValue fqName);
}
