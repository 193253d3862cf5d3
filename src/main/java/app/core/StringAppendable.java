package app.core;

/** Writes its serialized form onto a builder and returns the builder. */
public interface StringAppendable {
    StringBuilder appendTo(StringBuilder builder);
}
