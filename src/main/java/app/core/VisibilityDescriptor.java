package app.core;

import java.util.Collection;

/**
 * A declaration (kotlin-reflect's DeclarationDescriptor): a callable member, where kind 2 is a fake override, a member
 * a class inherits without declaring it, or a class, reached through its type constructor.
 */
public interface VisibilityDescriptor {
    int getKind();

    Object containingDeclaration();

    TypeConstructor getTypeConstructor();

    /** The declarations this one overrides, or null where it has none to give. */
    Collection getRelated();
}
