package app.core;

/** A declaration with a name (kotlin-reflect's Named). */
public interface NamedDescriptor {
    SimpleName getName();
}
