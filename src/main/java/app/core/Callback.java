package app.core;

/** Told of each emoji glyph found while text is processed; getResult gives the processed text. */
public interface Callback {
    boolean handleGlyph(CharSequence text, int start, int end, EmojiGlyph glyph);

    Object getResult();
}
