package app.core;

/** A member message that annotations are loaded for: a constructor, function or property. */
public abstract class CallableProto extends ExtendableMessage {
}
