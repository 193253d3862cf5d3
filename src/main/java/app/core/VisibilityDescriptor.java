package app.core;

/**
 * A declaration (kotlin-reflect's DeclarationDescriptor): a callable member, where kind 2 is a fake override, a member
 * a class inherits without declaring it, or a class, reached through its type constructor.
 */
public interface VisibilityDescriptor {
    int getKind();

    Object containingDeclaration();

    TypeConstructor getTypeConstructor();
}
