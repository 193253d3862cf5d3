package app.core;

/** The extensions known while parsing (protobuf-lite's ExtensionRegistryLite); none are registered, so extension fields stay unknown fields. */
public final class ExtensionRegistry {
}
