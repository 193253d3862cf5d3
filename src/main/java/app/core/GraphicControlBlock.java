/*
 * Reads a GIF graphic control block from a GifReader into delay time, packed flags and transparent
 * colour index. It throws GifFormatException when the trailing terminator byte is not zero.
 */
package app.core;

import com.github.penfeizhou.animation.gif.io.GifReader;

import java.io.IOException;

public final class GraphicControlBlock extends GifBlock {
    public int delayTime;
    public byte packedFields;
    public int transparentColorIndex;

    @Override
    public void read(GifReader reader) throws IOException {
        // Consecutive reads advance through the block; this first byte is read and not kept.
        reader.peek();
        packedFields = reader.peek();
        delayTime = reader.readUInt16();
        // Masking with 0xFF turns the signed byte into an index from 0 to 255.
        transparentColorIndex = reader.peek() & 0xFF;
        // The block must end with a zero terminator.
        if (reader.peek() != (byte) 0x0) {
            throw new GifFormatException();
        }
    }
}
