package app.core;

/** Creates the spans of emoji glyphs. */
public interface SpanFactory {
}
