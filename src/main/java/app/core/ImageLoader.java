/*
 * Implements two Promise-based module functions as a Function2 taking the call's argument array
 * and a Promise, with variant choosing which. Variant 0 loads one URL to a file through a file
 * request and resolves the promise with its absolute path, or null when the load fails. Any other
 * variant prefetches a list of URLs with optional request headers and a cache policy, handing each
 * load a PrefetchCallback. Both return Unit and leave the promise unresolved when the module has
 * no React context.
 */
package app.core;

import android.content.Context;

import expo.modules.image.records.CachePolicy;
import expo.modules.kotlin.Promise;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageLoader implements Function2 {

    public final int variant;
    public final ImageModule module;

    public ImageLoader(ImageModule module, int variant) {
        this.variant = variant;
        this.module = module;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        ImageModule owner = this.module;
        switch (this.variant) {
            case 0:
                Object[] args = (Object[]) first;
                Promise promise = (Promise) second;
                Checks.checkParameter(args, "<unused var>");
                Checks.checkParameter(promise, "promise");
                String url = (String) args[0];
                Context reactContext = owner.getAppContext().getReactContext();
                // Without a React context nothing is loaded, and the call still returns Unit.
                if (reactContext != null) {
                    ImageUrl imageUrl = new ImageUrl(url);
                    ImageLoadRequest request = (ImageLoadRequest) com.bumptech.glide.a.c(reactContext).fileRequest().load(imageUrl).configure();
                    ImageFuture future = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    // future.get() blocks until the load finishes; a file missing from the cache
                    // resolves null.
                    try {
                        promise.resolve(((File) future.get()).getAbsolutePath());
                    } catch (Exception e) {
                        promise.resolve(null);
                    }
                }
                return Unit.INSTANCE;
            default:
                Object[] args2 = (Object[]) first;
                Promise promise2 = (Promise) second;
                Checks.checkParameter(args2, "<destruct>");
                Checks.checkParameter(promise2, "promise");
                // The argument array holds the URL list at index 0, the CachePolicy at 1 and an
                // optional header map at 2; arguments of other types make the casts throw
                // ClassCastException.
                Object urlsArg = args2[0];
                Object policyArg = args2[1];
                Map map = (Map) args2[2];
                CachePolicy cachePolicy = (CachePolicy) policyArg;
                List list = (List) urlsArg;
                Context reactContext2 = owner.getAppContext().getReactContext();
                if (reactContext2 != null) {
                    // counter and flag are created once per call and shared by every
                    // PrefetchCallback made in the loop below, together with the full list, so all
                    // loads of one call see the same counter and flag.
                    IntBox counter = new IntBox();
                    FlagBox flag = new FlagBox();
                    HeaderSet headers;
                    // Each map entry is cast to String and added to the builder, which is then
                    // marked sealed and its entries wrapped in a HeaderSet; a null map uses
                    // HeaderDefaults.DEFAULT. One HeaderSet serves every URL of the call.
                    if (map != null) {
                        HeaderSetBuilder builder = new HeaderSetBuilder();
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            builder.add((String) entry.getKey(), (String) entry.getValue());
                        }
                        builder.sealed = true;
                        headers = new HeaderSet(builder.entries);
                    } else {
                        headers = HeaderDefaults.DEFAULT;
                    }
                    // An empty list submits no request and creates no callback.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        // Each URL gets its own request, set up with withDefaults and then
                        // downsampled in PREFETCH mode.
                        ImageLoadRequest request2 = (ImageLoadRequest) com.bumptech.glide.a.c(reactContext2).load(new ImageUrl((String) it.next(), headers)).withDefaults();
                        LoadOptions options = request2.downsample(DownsampleMode.PREFETCH);
                        Checks.checkValue(options, "downsample(...)");
                        ImageLoadRequest configured = (ImageLoadRequest) options;
                        // Only CachePolicy.MEMORY changes the request, turning disk caching off;
                        // every other policy keeps the strategy set by withDefaults.
                        if (cachePolicy == CachePolicy.MEMORY) {
                            LoadOptions memoryOnly = configured.diskCacheStrategy(DiskCacheMode.NONE);
                            Checks.checkValue(memoryOnly, "diskCacheStrategy(...)");
                            configured = (ImageLoadRequest) memoryOnly;
                        }
                        configured.addListener(new PrefetchCallback(flag, promise2, counter, list)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
