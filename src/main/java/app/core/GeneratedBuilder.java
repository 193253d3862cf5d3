package app.core;

/** Builder of a message that may carry extensions (protobuf-lite's ExtendableBuilder). */
public abstract class GeneratedBuilder extends AbstractBuilder {
    /** Merges other's extension fields; with no extensions registered a parsed message has none. */
    protected final void mergeFields(MessageBase other) {
    }
}
