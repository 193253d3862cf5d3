package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap resource seen as a BitmapDrawable: each get wraps the bitmap in a new drawable for
 * the resources' density; size and recycling are the bitmap resource's.
 */
public final class LazyDrawableResource implements ReleasableResource {
    public final Resources resources;
    public final ReleasableResource bitmapResource;

    public LazyDrawableResource(Resources resources, ReleasableResource bitmapResource) {
        this.resources = resources;
        this.bitmapResource = bitmapResource;
    }

    @Override
    public Class getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public Object get() {
        return new BitmapDrawable(resources, (Bitmap) bitmapResource.get());
    }

    @Override
    public int getSize() {
        return bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        bitmapResource.recycle();
    }
}
