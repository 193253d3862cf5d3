package app.core;

/** A value parameter (kotlin-reflect's ProtoBuf.ValueParameter). */
public final class ParameterProto extends ExtendableMessage {
}
