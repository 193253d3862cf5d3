package app.core;

/** A type as Kotlin metadata's protobuf stores it. */
public final class ProtoType {
}
