package app.core;

/** Turns metadata members into descriptors (kotlin-reflect's MemberDeserializer). */
public interface MemberDeserializer {
    Object loadProperty(ProtoContainer property);
}
