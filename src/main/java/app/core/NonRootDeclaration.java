package app.core;

/** A declaration that has a containing declaration (kotlin-reflect's DeclarationDescriptorNonRoot). */
public interface NonRootDeclaration {
}
