package app.core;

/** A declaration that can contain others (kotlin-reflect's DeclarationDescriptor). */
public interface Owner {
}
