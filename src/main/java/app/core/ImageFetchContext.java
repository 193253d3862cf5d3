/*
 * Immutable bundle of everything an image fetch needs: the application's content resolver,
 * resources and assets, plus the decoder, cache, scheduler, transformer, fetchers, key generator,
 * bitmap pool, listener and limiter supplied by the caller. Every field is public and final, is
 * set once in the constructor and is read directly by users. createTask combines the shared
 * executor with the network fetcher to build each ImageTask.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.concurrent.ExecutorService;

public final class ImageFetchContext {
    public final AssetManager assets;
    public final ImageCacheBase cache;
    public final ContentResolver contentResolver;
    public final ImageScheduler scheduler;
    public final KeyGenerator keyGenerator;
    public final ExecutorHolder executorHolder;
    public final TaggedHolder localFetcher;
    public final TaggedHolder diskFetcher;
    public final TaggedHolder networkFetcher;
    public final ImageListener listener;
    public final int maxBufferSize;
    public final MenuItemRef requestLimiter;
    public final Resources resources;
    public final ImageDecoder decoder;
    public final ImageTransformer transformer;
    public final BitmapPool bitmapPool;
    public final boolean useMemoryCache;

    public ImageFetchContext(Context context, ImageDecoder imageDecoder, ImageCache imageCache, ImageScheduler imageScheduler, ImageTransformer imageTransformer, boolean useMemoryCache, ExecutorHolder executorHolder, TaggedHolder networkFetcher, TaggedHolder diskFetcher, TaggedHolder localFetcher, KeyGenerator keyGenerator, BitmapPool bitmapPool, ImageListener imageListener, MenuItemRef menuItemRef) {
        // The resolver, resources and assets come from the application context rather than from
        // the given context, so the stored objects are app-wide and not tied to one component.
        this.contentResolver = context.getApplicationContext().getContentResolver();
        this.resources = context.getApplicationContext().getResources();
        this.assets = context.getApplicationContext().getAssets();
        this.decoder = imageDecoder;
        this.cache = imageCache;
        this.scheduler = imageScheduler;
        this.transformer = imageTransformer;
        this.useMemoryCache = useMemoryCache;
        this.executorHolder = executorHolder;
        this.networkFetcher = networkFetcher;
        this.diskFetcher = diskFetcher;
        this.localFetcher = localFetcher;
        this.keyGenerator = keyGenerator;
        this.bitmapPool = bitmapPool;
        this.listener = imageListener;
        new FileSystemHelper();
        new FileSystemHelper();
        // The buffer limit is fixed at 2048 and is not a constructor parameter.
        this.maxBufferSize = 2048;
        this.requestLimiter = menuItemRef;
    }

    public final ImageTask createTask(FetchRequest fetchRequest, boolean enabled, ResultListener resultListener) {
        // The executor holder must really be a ConsentLock whose executor is an ExecutorService,
        // or this cast throws ClassCastException. Only the network fetcher is passed, so the disk
        // and local fetchers play no part in tasks built here.
        return new ImageTask((ExecutorService) ((ConsentLock) this.executorHolder).executor, this.networkFetcher, fetchRequest, enabled, resultListener);
    }
}
