package app.core;

import com.github.penfeizhou.animation.gif.io.GifReader;

import java.io.IOException;

/** A block of a GIF stream that reads its own fields from the reader. */
public abstract class GifBlock {
    public abstract void read(GifReader reader) throws IOException;
}
