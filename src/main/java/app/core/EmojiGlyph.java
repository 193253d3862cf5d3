package app.core;

/** An emoji found in text: bit 4 of flags marks one the font already draws. */
public final class EmojiGlyph {
    public final int flags;

    public EmojiGlyph(int flags) {
        this.flags = flags;
    }
}
