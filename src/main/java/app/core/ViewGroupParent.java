package app.core;

/** How a member may be overridden (kotlin-reflect's Modality). */
public enum ViewGroupParent {
    FINAL, SEALED, OPEN, ABSTRACT
}
