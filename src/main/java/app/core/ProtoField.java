package app.core;

/**
 * Marks a field with its protobuf configuration; {@link ProtoFieldConfig} carries the tag.
 */
public @interface ProtoField {
}
