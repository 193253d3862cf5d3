package app.core;

/** A declaration of a class, reached through its type constructor. */
public interface VisibilityDescriptor {
    TypeConstructor getTypeConstructor();
}
