package app.core;

import com.github.penfeizhou.animation.gif.io.GifReader;

import java.io.IOException;

public final class GifHeaderBlock extends GifBlock {
    public int width;
    public byte blockType;
    public int flags;

    @Override
    public void read(GifReader reader) throws IOException {
        // The first value read is discarded.
        reader.peek();
        blockType = reader.peek();
        width = reader.readUInt16();
        // Masked so a byte such as 0x80 reads as 128, not -128.
        flags = reader.peek() & 0xFF;
        // The block must end with a zero terminator.
        if (reader.peek() != (byte) 0x0) {
            throw new GifFormatException();
        }
    }
}
