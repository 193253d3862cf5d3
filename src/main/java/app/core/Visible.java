package app.core;

/** A declaration with a visibility (kotlin-reflect's DeclarationDescriptorWithVisibility). */
public interface Visible {
    DescriptorVisibility getVisibility();
}
