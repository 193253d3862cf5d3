package app.core;

/** What kind of class a class descriptor stands for (kotlin-reflect's ClassKind). */
public enum DescriptorKind {
    CLASS, ANNOTATION_CLASS
}
