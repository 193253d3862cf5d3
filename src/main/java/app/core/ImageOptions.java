package app.core;

import android.content.Context;

import java.util.Map;

/** The options one image load runs with: its context, file system, size and extras. */
public final class ImageOptions {
    public final Context context;
    public final ImageFileSystem fileSystem;
    public final ListContext size;
    public final Map<Object, Object> extras;

    public ImageOptions(Context context, ImageFileSystem fileSystem, ListContext size, Map<Object, Object> extras) {
        this.context = context;
        this.fileSystem = fileSystem;
        this.size = size;
        this.extras = extras;
    }
}
