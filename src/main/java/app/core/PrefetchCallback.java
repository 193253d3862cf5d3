package app.core;

import expo.modules.kotlin.Promise;

import java.util.List;

/**
 * Follows one URL of a prefetch batch: the promise resolves true once every URL has loaded, or
 * false at the first failure (later results are then ignored).
 */
public final class PrefetchCallback {
    private final FlagBox failed;
    private final Promise promise;
    private final IntBox loaded;
    private final List urls;

    public PrefetchCallback(FlagBox failed, Promise promise, IntBox loaded, List urls) {
        this.failed = failed;
        this.promise = promise;
        this.loaded = loaded;
        this.urls = urls;
    }

    public void onLoadFailed(Exception e) {
        synchronized (failed) {
            if (failed.element) {
                return;
            }
            failed.element = true;
        }
        promise.resolve(false);
    }

    public void onResourceReady(Object resource) {
        boolean all;
        synchronized (loaded) {
            loaded.value++;
            all = loaded.value == urls.size();
        }
        if (all) {
            promise.resolve(true);
        }
    }
}
