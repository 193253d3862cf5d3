package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The pending result of a submitted image request: the image, or the cached file for a file request. */
public final class ImageFuture extends FutureTask<Object> {
    public ImageFuture(Callable<Object> load) {
        super(load);
    }
}
