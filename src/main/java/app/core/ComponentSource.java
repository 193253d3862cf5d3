package app.core;

/** Where a component factory gets the components it depends on (Firebase's ComponentContainer). */
public interface ComponentSource {
    /** The component registered for the qualified type. */
    Object get(QualifiedType type);
}
