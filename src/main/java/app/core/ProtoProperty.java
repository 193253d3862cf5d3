package app.core;

/** A property as metadata describes it (kotlin-reflect's ProtoBuf.Property). */
public interface ProtoProperty {
}
