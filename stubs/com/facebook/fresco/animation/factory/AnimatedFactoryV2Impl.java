// Stand-in for Fresco's AnimatedFactoryV2Impl (animated-base, whose fields the files read under R8 names): the
// animated drawable helper it makes on first use (g) and whether frames are scaled down to the drawable (d).
package com.facebook.fresco.animation.factory;

import app.core.FileSystemHelper;

public class AnimatedFactoryV2Impl {
    public FileSystemHelper g;
    public final boolean d;

    public AnimatedFactoryV2Impl(boolean downscaleFrameToDrawableDimensions) {
        this.d = downscaleFrameToDrawableDimensions;
    }
}
