package app.core;

/**
 * A callable member declaration (kotlin-reflect's CallableMemberDescriptor). Kind 2 is a fake
 * override, a member a class inherits without declaring it.
 */
public interface VisibilityDescriptor {
    int getKind();

    Object containingDeclaration();
}
