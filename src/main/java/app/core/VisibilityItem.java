/*
 * Declaration contract joining NonRootDeclaration and Visible, exposing the owner, the visibility
 * and the enabled, external and hidden flags.
 */
package app.core;

public interface VisibilityItem extends NonRootDeclaration, Visible {
    ViewGroupParent getOwner();

    @Override
    DescriptorVisibility getVisibility();

    boolean isEnabled();

    boolean isExternal();

    boolean isHidden();
}
