package app.core;

/** Supplies text. */
public interface TextProvider {
}
