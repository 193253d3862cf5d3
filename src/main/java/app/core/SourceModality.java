package app.core;

/** How a declaration may be overridden, as the metadata's proto stores it (kotlin-reflect's ProtoBuf.Modality). */
public enum SourceModality {
    FINAL, OPEN, ABSTRACT, SEALED
}
