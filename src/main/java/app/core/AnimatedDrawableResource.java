package app.core;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

/** A decoded animated image as a resource (Glide's AnimatedImageDecoder.AnimatedImageDrawableResource); kind 0 is the only kind. */
public final class AnimatedDrawableResource implements ReleasableResource {
    public final int kind;
    public final AnimatedImageDrawable drawable;

    public AnimatedDrawableResource(int kind, AnimatedImageDrawable drawable) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public Class getResourceClass() {
        return Drawable.class;
    }

    @Override
    public Object get() {
        return drawable;
    }

    /** Four bytes a pixel, for one frame. */
    @Override
    public int getSize() {
        return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.clearAnimationCallbacks();
    }
}
